/*
 * selectSound updates the tapped row and the adapter's remembered selection: the previously
 * selected view goes back to white, the new one shows "SET!" and becomes the selection, and a
 * LocaleTextUpdater is posted 500 ms later. Row clicks are routed to SoundItemClickListener, and
 * task results and errors are ignored.
 */
package com.drabevan.brejaapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.component.FontTextView;
import com.drabevan.brejaapp.component.LocaleListAdapter;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.UpdateLocaleTask;
import com.drabevan.brejaapp.locale.AppLocale;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Lists every AppLocale. Picking one saves its code locally and sends it to the server.
 */
public class SoundNotificationActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {
    private ListView soundList;

    private LocaleListAdapter soundAdapter;


    /**
     * position indexes the adapter, and view must be the row that holds
     * sound_notification_textview; the preference is written before the request, so it stays even
     * if the server call fails.
     */
    void selectSound(int position, View view) {
        AppLocale sound = (AppLocale)soundAdapter.getItem(position);

        FontTextView textView = (FontTextView)view.findViewById(R.id.sound_notification_textview);

        PreferenceHelper preferences = new PreferenceHelper(this);

        preferences.putString("locale", sound.getCode());

        textView.setText("SET!");

        if(soundAdapter.getSelectedView() != null) {
        	((FontTextView)soundAdapter.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
        }

        Handler handler = new Handler();

        // A Handler made here posts to the current thread's looper, so "SET!" stays visible for
        // about 500 ms before LocaleTextUpdater runs.
        handler.postDelayed(
                new LocaleTextUpdater(this, textView, sound),
                500
        );

        // Saved so the next selectSound call can reset this view's color.
        soundAdapter.setSelectedView(textView);

        new UpdateLocaleTask(this, this)
        .execute(
                new BasicNameValuePair("locale", sound.getCode())
        );
    }

    @Override
    public void onError(String taskName) {
        // Do nothing for now

    }

    @Override
    public void onResult(String taskName, JSONObject result) {
        // Do nothing for now
    }

    @Override
    public void handleOKButton(View view) {
        // Do nothing for now
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_notification_activity);

        soundAdapter = new LocaleListAdapter(this);

        soundList = (ListView)findViewById(R.id.sound_notification_activity_listview);
        soundList.setAdapter(soundAdapter);
        soundList.setOnItemClickListener(new SoundItemClickListener(this));

        // Rows follow the declaration order of AppLocale.
        soundAdapter.addLocales(Arrays.asList(AppLocale.values()));
    }
}
