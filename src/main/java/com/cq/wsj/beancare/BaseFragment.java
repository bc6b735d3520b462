/*
 * Fragment base that keeps its host cast to BaseFragmentActivity when created, so any other host
 * type throws ClassCastException; device is never assigned here.
 */
package com.cq.wsj.beancare;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cq.wsj.beancare.model.Device;

public class BaseFragment extends Fragment {
	protected BaseFragmentActivity activity;
	protected Device device;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity=(BaseFragmentActivity) this.getActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

}
