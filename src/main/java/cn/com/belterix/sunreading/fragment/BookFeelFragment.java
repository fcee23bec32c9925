/*
 * Inflates the fragment_me layout through the base wrapper with no parent and adds no behaviour of
 * its own.
 */
package cn.com.belterix.sunreading.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belterix.sunreading.R;

public class BookFeelFragment extends BaseFragment {
    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_me, null);
    }
}
