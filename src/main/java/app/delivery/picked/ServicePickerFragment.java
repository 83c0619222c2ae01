/*
 * Shows a menu of service items in a list, plus a logo and optional rotating tips taken from a
 * special "steff" entry. onAttach finds a MenuItemStore on the parent fragment or the activity.
 * onViewCreated takes the menu from saved state or from the store's default and passes it to
 * showMenu. showMenu removes the "steff" entry from a copy of the list, sets up the logo and tips
 * from it, and binds an adapter whose clicks go back to the store. After the first layout it
 * measures the widest row and gives that width to the adapter and to later insertItem calls.
 */
package app.delivery.picked;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.MenuItemAdapter;
import app.form.MenuItemCallback;
import app.form.MenuItemStore;
import app.base.RequestFragment;
import app.gogo.driver.support.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.RecordingActivity;
import com.garsator.gogo.response.ResponseMenuItem;
import com.garsator.gogo.response.ResponseMenuItemWithTipsForSteff;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ServicePickerFragment extends RequestFragment {

	public ResponseMenuItem menu;
	public MenuItemStore servicePickedListener;
	public RecyclerView recycler;
	public ResponseMenuItemWithTipsForSteff steffMenuItem;
	public TextView tipView;
	public ImageView refreshButton;
	public RelativeLayout tipsLayout;
	/**
	 * -1 means no tip has been chosen yet. Once set, the index persists across later showMenu
	 * calls on this instance, so the same tip stays on screen instead of a new random one.
	 */
	public int tipIndex = -1;
	public ImageView logoView;

    /**
     * Set by the global layout pass in showMenu, so until that pass has run, insertItem receives
     * -1.
     */
    public int maxItemWidth = -1;

    public ServicePickerFragment() {
        // Required empty public constructor
    }
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The parent fragment is checked first, so a nested instance reports to its container even
		// when the activity is also a MenuItemStore.
		if (getParentFragment() instanceof MenuItemStore) {
            servicePickedListener = (MenuItemStore) getParentFragment();
        } else if (context instanceof MenuItemStore){
			servicePickedListener = (MenuItemStore) context;
		} else {
			throw new RuntimeException(context + " must implement ServicePickedListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		servicePickedListener = null;
	}

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_chooseservice;
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Only the menu is saved, so tipIndex and maxItemWidth start over when the fragment is
        // recreated.
        outState.putSerializable("mMenu", menu);
    }

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        recycler = view.findViewById(R.id.recycler);
		tipView = view.findViewById(R.id.tip);
		refreshButton = view.findViewById(R.id.refresh);
		tipsLayout = view.findViewById(R.id.tipsll);
		recycler.setLayoutManager(new LinearLayoutManager(getContext()));
		logoView = view.findViewById(R.id.logo);

		ImageView menuButton = view.findViewById(R.id.menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					((MainActivityCustomer) getActivity()).lockNavigation();
				}
			}
		});
		// A restored menu is used in place of the store's default item.
		if (savedInstanceState != null) {
			menu = (ResponseMenuItem) savedInstanceState.getSerializable("mMenu");
		} else {
			menu = servicePickedListener.getDefaultItem();
		}
        showMenu(menu);

    }

    public void showMenu(final ResponseMenuItem menu) {
		// Returns without binding anything when there is no menu or no item list.
		if (menu == null || menu.getMenuItems() == null) return;
        // Working on a copy leaves the menu's own item list untouched when the steff entry is
        // removed below.
        final List<ResponseMenuItem> menuItemList = new ArrayList<>(menu.getMenuItems());

		steffMenuItem = null;
		for (int i = 0; i < menuItemList.size(); i++) {
			// Only the first item with action "steff" is taken, and it must be a
			// ResponseMenuItemWithTipsForSteff or the cast throws ClassCastException. Breaking
			// right after the removal keeps the loop index from skipping an element.
			if (menuItemList.get(i) != null && "steff".equals(menuItemList.get(i).getAction())) {
				steffMenuItem = (ResponseMenuItemWithTipsForSteff) menuItemList.get(i);

				menuItemList.remove(i);
				break;
			}
		}

		if (steffMenuItem != null) {

			logoView.setClickable(true);
			logoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), RecordingActivity.class));
				}
			});
		} else {
			logoView.setClickable(false);
		}

		if (steffMenuItem != null && steffMenuItem.getSteffTips() != null && !steffMenuItem.getSteffTips().isEmpty()) {
			// With a single tip there is nothing to rotate to, so the refresh button is hidden.
			if (steffMenuItem.getSteffTips().size() == 1) {
				refreshButton.setVisibility(View.GONE);
			}

			if (tipIndex == -1) {
				Random random = new Random();
				tipIndex = random.nextInt(steffMenuItem.getSteffTips().size());
			}

			tipView.setText(steffMenuItem.getSteffTips().get(tipIndex));

			tipsLayout.setVisibility(View.VISIBLE);

			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Random random = new Random();
					int newTipIndex = random.nextInt(steffMenuItem.getSteffTips().size());

					// Making sure that it will not give the same tip right after
					if (newTipIndex == tipIndex) {
						// Moves to a neighbouring tip. For example, with 4 tips, a repeat of index
						// 3 moves to 2, and a repeat of index 1 moves to 2.
						if (newTipIndex == steffMenuItem.getSteffTips().size() - 1) {
							newTipIndex -= 1;
						} else {
							newTipIndex += 1;
						}
						tipIndex = newTipIndex;
					} else {
						tipIndex = newTipIndex;
					}

					tipView.setText(steffMenuItem.getSteffTips().get(tipIndex));
				}
			});
		} else {
			tipsLayout.setVisibility(View.GONE);
		}


		if (menu.getImageUrl() != null && !menu.getImageUrl().isEmpty()) {
			RequestBuilder<Drawable> request = Glide.with(logoView.getContext()).load(menu.getImageUrl());
			request = request.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							logoView.setImageDrawable(getResources().getDrawable(R.drawable.ic_logo_welcome));
							// Returning true tells Glide the failure is handled, so the fallback
							// logo set here is not replaced.
							return true;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							// Returning false lets Glide put the loaded drawable into the logo
							// view as usual.
							return false;
						}
					});
			request.into(logoView);
		} else {
			logoView.setImageDrawable(getResources().getDrawable(R.drawable.ic_logo_welcome));
		}

		// The adapter receives the copy without the steff entry, so that entry never appears as a
		// row.
		recycler.setAdapter(new MenuItemAdapter(AppUtils.flattenCategories(menuItemList, true),
				servicePickedListener.hasCurrentItem(),  new MenuItemCallback() {
			@Override
			public void onMenuItemSelected(ResponseMenuItem item) {
                // These three actions become the store's current item. show_menuItems with
                // children is inserted as a nested menu using the measured width. Any other
                // action, or show_menuItems with no children, opens the update-required dialog.
                if (item.getAction().equals("open_layout") || item.getAction().equals("steff")
                        || item.getAction().equals("invite_friend")) {
                    servicePickedListener.setCurrentItem(item);
                } else if (item.getAction().equals("show_menuItems") && item.getMenuItems() != null && !item.getMenuItems().isEmpty()) {
                    servicePickedListener.insertItem(item, maxItemWidth);
                } else {
                    AppUtils.showUpdateRequiredDialog(getActivity());
                }
			}
		}));

        recycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after layout to find the widest item and apply it to the adapter

                List<Integer> list = new ArrayList<>();

                // Only rows that are currently laid out are measured. A row contributes its title
                // width when its logo container is hidden, and the container's width when it is
                // visible.
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    if (recycler.getChildViewHolder(recycler.getChildAt(i)) instanceof MenuItemAdapter.ServiceViewHolder
                            && ((MenuItemAdapter.ServiceViewHolder) recycler.getChildViewHolder(recycler.getChildAt(i))).logoContainer.getVisibility() != View.VISIBLE) {
                        list.add(((MenuItemAdapter.ServiceViewHolder) recycler.getChildViewHolder(recycler.getChildAt(i))).title.getWidth());
					} else if (recycler.getChildViewHolder(recycler.getChildAt(i)) instanceof MenuItemAdapter.ServiceViewHolder) {
						MenuItemAdapter.ServiceViewHolder holder = (MenuItemAdapter.ServiceViewHolder) recycler.getChildViewHolder(recycler.getChildAt(i));
						if (holder.logoContainer.getVisibility() == View.VISIBLE) {
							list.add(holder.logoContainer.getWidth());
						} else {
							list.add(holder.title.getWidth());
						}
					}
                }

				MenuItemAdapter adapter = (MenuItemAdapter) recycler.getAdapter();

				// Starting at MIN_VALUE lets any width replace it: widths 120, 340 and 200 give
				// 340. With no measured rows, the adapter receives MIN_VALUE.
				maxItemWidth = Integer.MIN_VALUE;
				for (int i = 0; i < list.size(); i++){
					if (list.get(i) > maxItemWidth){
						maxItemWidth = list.get(i);
					}
				}

				adapter.width = maxItemWidth;

                recycler.getAdapter().notifyDataSetChanged();

                ViewTreeObserver obs = recycler.getViewTreeObserver();
                // Removing the listener makes the measurement run once, even though
                // notifyDataSetChanged above triggers another layout pass.
                obs.removeOnGlobalLayoutListener(this);

            }
        });

    }

}
