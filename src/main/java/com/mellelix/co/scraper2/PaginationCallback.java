package com.mellelix.co.scraper2;

import java.util.ArrayList;

public interface PaginationCallback {
    void onSuccess(ArrayList<String> urls);

    void onFailure();
}
