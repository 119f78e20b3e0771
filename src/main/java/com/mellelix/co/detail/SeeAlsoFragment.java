package com.mellelix.co.detail;

import androidx.fragment.app.Fragment;

public class SeeAlsoFragment extends Fragment {
    public static SeeAlsoFragment newInstance() {
        return new SeeAlsoFragment();
    }
}
