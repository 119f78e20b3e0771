package com.mellelix.co.detail;

import androidx.fragment.app.Fragment;

public class SeasonFragment extends Fragment {
    public static SeasonFragment newInstance() {
        return new SeasonFragment();
    }

    public void swap() {
    }
}
