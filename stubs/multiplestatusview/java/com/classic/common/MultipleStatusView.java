// Stand-in for MultipleStatusView (com.classic.common): a RelativeLayout whose XML children are
// its content and which switches between content, loading, empty, error and no-network views
// (built in code), written from this app's calls.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends RelativeLayout {
    private final List<View> contentViews = new ArrayList<>();
    private View loadingView, emptyView, errorView, noNetworkView;
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    /**
     * Only RelativeLayout reads attrs here. The library also takes the layouts of its status views
     * from its own XML attributes, but this stub ignores those attributes and builds plain status
     * views in code the first time each one is shown.
     */
    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) contentViews.add(getChildAt(i));
    }

    /** Error and no-network views call this listener when tapped. */
    public void setOnRetryClickListener(OnClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (loadingView == null) {
            ProgressBar bar = new ProgressBar(getContext());
            loadingView = add(bar, centered());
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) emptyView = add(text("暂无数据", false), matchParent());
        show(emptyView);
    }

    /** Shows the given layout as the empty view (in place of the default one). */
    public void showEmpty(int layoutId, ViewGroup.LayoutParams layoutParams) {
        if (emptyView != null) removeView(emptyView);
        emptyView = add(LayoutInflater.from(getContext()).inflate(layoutId, this, false), layoutParams);
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) errorView = add(text("加载失败，点击重试", true), matchParent());
        show(errorView);
    }

    public void showNoNetwork() {
        if (noNetworkView == null) noNetworkView = add(text("网络异常，点击重试", true), matchParent());
        show(noNetworkView);
    }

    private TextView text(String message, boolean retry) {
        TextView view = new TextView(getContext());
        view.setText(message);
        view.setGravity(Gravity.CENTER);
        if (retry) {
            view.setOnClickListener(v -> {
                if (onRetryClickListener != null) onRetryClickListener.onClick(v);
            });
        }
        return view;
    }

    private View add(View view, ViewGroup.LayoutParams params) {
        addView(view, params);
        return view;
    }

    private static LayoutParams matchParent() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private static LayoutParams centered() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    /** Shows one status view (null: the content) and hides the rest. */
    private void show(View status) {
        for (View view : contentViews) view.setVisibility(status == null ? VISIBLE : GONE);
        for (View view : new View[]{loadingView, emptyView, errorView, noNetworkView}) {
            if (view != null) view.setVisibility(view == status ? VISIBLE : GONE);
        }
    }
}
