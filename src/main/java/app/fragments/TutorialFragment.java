/*
 * Shows one tutorial image: the URL is read from the "image" argument in onCreate and loaded by
 * Glide into the layout's image view once the view exists.
 */
package app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.base.RequestFragment;

import com.bumptech.glide.Glide;
import com.justimaginethat.gogodriver.R;

public class TutorialFragment extends RequestFragment {

	private String imageUrl;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments imageUrl stays null when it is handed to Glide.
		if (getArguments() != null)
			imageUrl = getArguments().getString("image");
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.frag_tutorial;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageView tuto = view.findViewById(R.id.image);
		Glide.with(tuto.getContext()).load(imageUrl).into(tuto);
	}
}
