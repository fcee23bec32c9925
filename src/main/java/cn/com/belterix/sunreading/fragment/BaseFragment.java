/*
 * Routes view creation through a wrapper inflater whose inflate call also binds the fragment's
 * annotated view fields. Subclasses override the BaseLayoutInflater overload of onCreateView. They
 * must inflate through the wrapper before touching any bound field.
 */
package cn.com.belterix.sunreading.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment {


    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater.inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every framework call to onCreateView is redirected to the wrapper overload, which is the
        // method subclasses customise.
        return onCreateView(new BaseLayoutInflater(inflater), container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class BaseLayoutInflater{
        private LayoutInflater inflater;

        public BaseLayoutInflater(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public View inflate(int resource, ViewGroup root){
            // Uses the activity's inflater rather than the wrapped one, so the fragment must
            // already be attached. Binding right after inflation fills the fragment's fields from
            // the new view.
            View view = getActivity().getLayoutInflater().inflate(resource, root);
            ButterKnife.bind(BaseFragment.this, view);
            return view;
        }

    }
}
