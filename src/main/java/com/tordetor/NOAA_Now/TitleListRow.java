/*
 * A row that reports its view type and supplies its view.
 */
package com.tordetor.NOAA_Now;

import android.view.View;

interface TitleListRow {
    int getViewType();

    View getView(View convertView);
}
