/*
 * Adds a load-more footer to a ListView and switches it among four states: spinner, tap-to-retry
 * text, end marker and collapsed. init must run first; until then, the state methods do nothing.
 * Tapping the text calls the LoadMore callback and then shows the spinner.
 */
package com.lannolia.sdk.rebuild.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolia.sdk.R;

public class FootUpdate {

    ProgressBar progressBar;
    RelativeLayout relativeLayout;
    TextView textView;
    private TextView end;

    /**
     * Each call inflates a new footer, adds it to the list and points the fields at it, so calling
     * init twice leaves two footers with only the second under control.
     */
    public void init(ListView listView, Context context, final LoadMore  loadMore) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mrq_third_loadmore, null);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.layout);
        relativeLayout.setOnClickListener(null);
        textView = (TextView) view.findViewById(R.id.textView);
        end = (TextView) view.findViewById(R.id.end);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the spinner is shown, so a callback that reports
                // failure or the end synchronously is overridden by the loading state.
                loadMore.loadMore();
                showLoading();
            }
        });
        listView.addFooterView(view);
    }

    public void showLoading() {
        show(true, true);
    }

    public void showFail() {
        show(true, false);
    }

    public void showDismiss() {
        show(false, true);
    }
    public void showEnd(){
        show(false, false);
    }

    /**
     * The two flags encode four states. (true, true) shows only the spinner. (true, false) shows
     * only the retry text. (false, true) hides the whole footer and pulls it up by its own height.
     * (false, false) shows the end text and leaves the layout's visibility as it was.
     */
    private void show(boolean show, boolean loading) {
        // 防止 init() 尚未调用时出现空指针
        if (relativeLayout != null) {
            if (show) {
                relativeLayout.setVisibility(View.VISIBLE);
                // Clears any negative padding left by the collapsed state.
                relativeLayout.setPadding(0, 0, 0, 0);
                if (loading) {
                    textView.setVisibility(View.GONE);
                    end.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    end.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                if (loading) {
                    end.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.GONE);
                    // The negative top padding uses the height measured at this moment, which
                    // shifts the footer's content out of view.
                    relativeLayout.setPadding(0, -relativeLayout.getHeight(),
                            0, 0);
                } else {
                    end.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Implemented by the caller; invoked on the UI thread when the retry text is tapped.
     */
    public interface LoadMore {
        void loadMore();
    }
}
