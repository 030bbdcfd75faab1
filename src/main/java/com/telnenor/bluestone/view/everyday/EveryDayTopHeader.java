/*
 * Shows a daily pick's title, subtitle and a date badge in an inflated layout. fillTitle copies
 * the title and subtitle as given, then hands the item's date string to showDate, which parses it
 * as yyyy-MM-dd and chooses the badge text: only the 推荐 label when parsing fails, 今日 over 推荐 when
 * the date falls on the current day, and otherwise a dd/MM date over 推荐 with its month part drawn
 * smaller.
 */
package com.telnenor.bluestone.view.everyday;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.EveryDayTop;
import com.telnenor.bluestone.utils.AliLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EveryDayTopHeader extends RelativeLayout{

    private static final String TAG = EveryDayTopHeader.class.getSimpleName();

    private TextView titleView;
    private TextView dateView;
    private TextView subtitleView;

    /**
     * Both formats use the default locale and are built once per view; the first reads incoming
     * dates and the second renders the badge.
     */
    private final SimpleDateFormat isoDateFormat;
    private final SimpleDateFormat shortDateFormat;

    public EveryDayTopHeader(Context context) {
        this(context, null);
    }

    public EveryDayTopHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_every_day_top_header, this, true);

        titleView = (TextView) findViewById(R.id.everyday_top_header_title);
        dateView = (TextView) findViewById(R.id.everyday_top_header_date);
        subtitleView = (TextView) findViewById(R.id.everyday_top_header_subtitle);

        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        shortDateFormat=new SimpleDateFormat("dd/MM",Locale.getDefault());
    }

    public void fillTitle(EveryDayTop everyDayTop) {
        this.titleView.setText(everyDayTop.getTitle());
        this.subtitleView.setText(everyDayTop.getSubtitle());

        showDate(everyDayTop.getDate());
    }

    private void showDate(String date) {
        Date dateObj;
        try {
            // A parse failure is logged and the badge falls back to the bare label, so it does not
            // keep showing an earlier date.
            dateObj = isoDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            AliLog.LogE(TAG, "parse date error. date is " + date);
            setDateText(new SpannableString("推荐"));
            return;
        }

        //如果是当前时间，显示今日
        if(DateUtils.isToday(dateObj.getTime())){
            setDateText(new SpannableString("今日\n推荐"));
        }
        else{
            String shortDate=shortDateFormat.format(dateObj);
            SpannableString dateText=new SpannableString(shortDate+"\n推荐");
            // Shrinks from index 2 to the end of the short date, so the day stays full size: a day
            // of 05 in month 03 gives "05/03\n推荐", and "/03" is drawn at 75 percent.
            dateText.setSpan(new RelativeSizeSpan(0.75f),2,shortDate.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setDateText(dateText);
        }

    }

    private void setDateText(SpannableString dateText) {
        this.dateView.setText(dateText);
    }
}
