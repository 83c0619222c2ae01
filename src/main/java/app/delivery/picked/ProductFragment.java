/*
 * Displays one product with its name, price, caption, status, description and image, and lets the
 * user change the selected quantity with plus and minus buttons. onCreate reads the product, a
 * view type and a fromCart flag from the arguments, and getLayoutId uses that view type to choose
 * a layout with or without an image. Each accepted quantity change updates the product object in
 * place, refreshes the counter text and reports the product and fromCart flag to a delegate. That
 * delegate is found on the activity or the parent fragment.
 */
package app.delivery.picked;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseProduct;

import app.base.RequestFragment;
import app.gogo.driver.support.AppUtils;
import app.ui.style.ViewStyler;
import app.widget.ColoredImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ProductFragment extends RequestFragment {

	/**
	 * The quantity buttons change this object's selected amount directly and then pass this same
	 * object to the delegate.
	 */
	public ResponseProduct product;
	public TextView quantityView;
	public ProductDelegate delegate;
	/**
	 * 2 selects the layout with an image. Any other value, including the default of 1 read from
	 * the arguments, selects the layout without one.
	 */
	public int viewType;
	public boolean fromCart;

	public ProductFragment() { }

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		if (viewType == 2) {
			return R.layout.frag_product;
		} else {
			return R.layout.frag_product_no_image;
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The activity takes precedence, and a parent fragment is used only when the activity does
		// not implement ProductDelegate.
		if (context instanceof ProductDelegate) {
			delegate = (ProductDelegate) context;
		} else if (getParentFragment() instanceof ProductDelegate){
			delegate = (ProductDelegate) getParentFragment();
		} else {
			throw new RuntimeException(context + " must implement ProductFragmentDelegate");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			product = (ResponseProduct) getArguments().getSerializable("product");
			viewType = getArguments().getInt("viewType", 1);
			fromCart = getArguments().getBoolean("fromCart");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so the fragment drops its reference to the host.
		delegate = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView title = view.findViewById(R.id.title);
		ImageView image = view.findViewById(R.id.image);
		TextView price = view.findViewById(R.id.price);
		TextView caption = view.findViewById(R.id.caption);
		ViewGroup qttyParent = view.findViewById(R.id.qttyparent);
		ImageView plus = view.findViewById(R.id.plus);
		quantityView = view.findViewById(R.id.qtty);
		ImageView min = view.findViewById(R.id.minus);
		TextView status = view.findViewById(R.id.status);
		TextView desc = view.findViewById(R.id.description);

		if (product.getDescription() != null) {
			// FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the single-argument
			// overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				desc.setText(Html.fromHtml(product.getDescription(), Html.FROM_HTML_MODE_COMPACT));
			} else {
				desc.setText(Html.fromHtml(product.getDescription()));
			}
		}

		// Depends on quantityView being assigned above, so it must run after the view lookups.
		updateQuantityText();

		title.setText(product.getName().getText());
		if (product.getName().getColor() != null && !product.getName().getColor().isEmpty()) {
			ViewStyler.applyColor(product.getName().getColor(), title);
		}

		AppUtils.applyDecimalPattern(product.getFormat());
		price.setText(AppUtils.formatWithValue(product.getPriceWithUnit().getText(), product.getPrice().doubleValue()));
		if (product.getPriceWithUnit().getColor() != null && !product.getPriceWithUnit().getColor().isEmpty()) {
			ViewStyler.applyColor(product.getPriceWithUnit().getColor(), price);
		}

		if (product.getPriceWithUnit().getColor() != null && !product.getPriceWithUnit().getColor().isEmpty()) {
			ViewStyler.applyColor(product.getPriceWithUnit().getColor(), price);
		}

		if (product.getCaption() != null) {
			caption.setVisibility(View.VISIBLE);
			caption.setText(product.getCaption().getText());
			if (product.getCaption().getColor() != null && !product.getCaption().getColor().isEmpty()) {
				ViewStyler.applyColor(product.getCaption().getColor(), caption);
			}
		} else {
			caption.setVisibility(View.GONE);
		}

		// The lookup returns null when the inflated layout has no image view, which skips both the
		// image load and the full-screen preview.
		if (image != null) {
			image.setVisibility(View.VISIBLE);
			RequestBuilder request = Glide.with(image.getContext()).load(product.getImage());
			// The placeholder drawable shows as a thumbnail while the image loads and is also
			// shown if the load fails.
			request.thumbnail(Glide.with(image.getContext()).load(R.drawable.ic_store_placeholder));
			request.error(Glide.with(image.getContext()).load(R.drawable.ic_store_placeholder));
			request.into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The screen size in pixels becomes the size of the full-screen image view
					// added to the dialog.
					Display display = getActivity().getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int height = size.y;
					int width = size.x;

					final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


					Window window = dialog.getWindow();
					WindowManager.LayoutParams wlp = window.getAttributes();

					wlp.gravity = Gravity.CENTER;
					// Clearing FLAG_BLUR_BEHIND keeps the screen behind the translucent dialog
					// unblurred.
					wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
					window.setAttributes(wlp);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


					ImageView imageFull = new ColoredImageView(getContext());
					imageFull.setLayoutParams(layoutParams);
					imageFull.setBackgroundColor(getResources().getColor(R.color.black));
					Glide.with(getContext())
							.load(product.getImage())
							.into(imageFull);

					dialog.addContentView(imageFull, layoutParams);
					dialog.show();
				}
			});
		}

		if (product.getStatus() != null && !product.getStatus().isEmpty()) {
			status.setVisibility(View.VISIBLE);
			status.setText(product.getStatus());
		} else {
			status.setVisibility(View.GONE);
		}

		// A max of 0 hides the quantity controls, and the plus handler still covers that case with
		// an out-of-stock toast.
		if (product.getMax() == 0) {
			qttyParent.setVisibility(View.GONE);
		} else {
			qttyParent.setVisibility(View.VISIBLE);
		}

		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caps the amount at max. With max 3 and 3 already selected, a tap only shows the
				// max-count toast and nothing changes. With max 0 the out-of-stock message is
				// shown instead.
				if (product.getSelectedAmount() >= product.getMax()) {
					if (product.getMax() == 0) {
						Toast.makeText(getContext(), R.string.out_of_stock, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getContext(), R.string.max_product_count, Toast.LENGTH_SHORT).show();
					}
					return;
				}
				product.setSelectedAmount(product.getSelectedAmount() + 1);
				updateQuantityText();
				delegate.onQuantityChanged(product, fromCart);
			}
		});
		min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the amount from going below zero: at 0 the tap is ignored and the delegate
				// is not called.
				if (product.getSelectedAmount() == 0) return;
				product.setSelectedAmount(product.getSelectedAmount() - 1);
				updateQuantityText();
				delegate.onQuantityChanged(product, fromCart);
			}
		});


	}

	public final void updateQuantityText() {
		// Concatenating with an empty string turns the int into text, so setText(CharSequence)
		// runs rather than the resource-id overload.
		quantityView.setText(""+product.getSelectedAmount());
	}

	/**
	 * Called for every accepted quantity change, together with the fromCart flag read from the
	 * arguments.
	 */
	public interface ProductDelegate {
		void onQuantityChanged(ResponseProduct product, boolean fromCart);
	}

}
