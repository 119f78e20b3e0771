/*
 * Reuses the whole device login of LoginRealDebridActivity and changes only the layout returned by
 * getLayoutId.
 */
package com.mellelix.co;

import com.modyolo.hulu.R;

/**
 * Real-Debrid device login on a phone: the same flow as LoginRealDebridActivity, in a layout whose
 * address opens in the phone's browser when tapped.
 */
public class LoginRealDebridMobileActivity extends LoginRealDebridActivity {

    @Override
    public int getLayoutId() {
        return R.layout.login_real_debrid_mobile;
    }
}
