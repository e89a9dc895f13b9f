/*
 * Fragment layout wrapper that fills with opaque black; SKFragmentHelper shows it and later finds
 * it by class.
 */
package com.talvavia.snake.helper.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class BlackFragment extends FragmentLayoutWrapper {
	
	public BlackFragment(@NonNull Context context) {
		super(context);
		setBackgroundColor(0xff000000);
	}

}
