/*
 * Shows the About screen, filling the version line from the installed version name through a
 * format string.
 */
package com.velvafen.bohaowang.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.tool.ApkInfoUtil;

/**
 * 关于：应用名称和当前版本号。
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about, container, false);
        TextView version = root.findViewById(R.id.about_version);
        // If the version lookup fails, getVersionName returns an empty string and the line shows
        // the format text with an empty version.
        version.setText(getString(R.string.about_version, ApkInfoUtil.getVersionName(getActivity())));
        return root;
    }
}
