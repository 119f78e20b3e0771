package com.mellelix.co.detail;

import androidx.fragment.app.Fragment;

public class DescriptionFragment extends Fragment {
    public static DescriptionFragment newInstance() {
        return new DescriptionFragment();
    }
}
