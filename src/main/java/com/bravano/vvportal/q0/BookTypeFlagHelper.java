package com.bravano.vvportal.q0;

import android.view.View;
import android.widget.ImageView;

import cn.touchv.amrxa34.R;

public class BookTypeFlagHelper {

    /**
     * A typeFlag of 0 shows no flag; any other value shows the flag of the book's type (audio or
     * book). A missing view is skipped.
     */
    public static void setTypeFlag(ImageView flagView, int typeFlag, int type) {
        if (flagView == null) return;
        if (typeFlag == 0) {
            flagView.setVisibility(View.GONE);
            return;
        }
        flagView.setImageResource(StringUtil.isSquareType(type) ? R.drawable.book_flag_audio : R.drawable.book_flag_book);
        flagView.setVisibility(View.VISIBLE);
    }
}
