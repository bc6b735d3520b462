/*
 * Wallet tab: the layout is inflated through the hosting MainActivity's apphelper, so this
 * fragment only works inside MainActivity. Its three entries open the consumption list, open the
 * wallet search screen, or show a toast saying transfer is not yet available.
 */
package com.cq.wsj.beancare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.activity.ConsumeListActivity;
import com.cq.wsj.beancare.activity.MainActivity;
import com.cq.wsj.beancare.activity.SearchWalletActivity;
import com.cq.wsj.beancare.utils.ToastUtil;

/**
 * 银联钱包
 */
public class WalletFragment extends Fragment implements View.OnClickListener {

    public WalletFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        View v = ((MainActivity) getActivity()).apphelper.loadLayoutResource(R.layout.fragment_wallet);
        v.findViewById(R.id.wallet_consume_list).setOnClickListener(this);
        v.findViewById(R.id.wallet_search).setOnClickListener(this);
        v.findViewById(R.id.wallet_transfer_account).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_consume_list:
                startActivity(new Intent(getActivity(), ConsumeListActivity.class));
                break;
            case R.id.wallet_search:
                startActivity(new Intent(getActivity(), SearchWalletActivity.class));
                break;
            case R.id.wallet_transfer_account:
                // Uses the application context rather than the fragment's activity for this toast.
                ToastUtil.show(MainApplication.getContext(), "功能暂未开放");
                break;
        }
    }
}
