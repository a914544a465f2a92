/*
 * A ListView with a pull-down refresh header and a footer that asks for the next page. Touch moves
 * drive a four-state machine held in refreshState, and each change is shown by
 * changeHeaderViewByState. The header is hidden by a negative top padding equal to its measured
 * height. Pulling past that height plus 20 px and releasing calls the refresh listener, and the
 * header stays in the refreshing state until setLastUpdateText or refreshLastUpdateTime returns it
 * to DONE. When scrolling stops with the footer as the last visible row, loadMore runs; callers
 * then report each page through setResultSize and finishLoad.
 */
package com.sydalor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自定义listView，实现了下拉刷新和滚动加载
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * Values of refreshState; the header widgets follow whichever one is current.
     */
    private final static int DONE = 0;
    private final static int PULL_To_REFRESH = 1;
    private final static int RELEASE_To_REFRESH = 2;
    private final static int REFRESHING = 3;

    public LayoutInflater inflater;

    public TextView tipsTextview;
    public TextView lastUpdatedTextView;
    public ImageView arrowImageView;
    public ProgressBar progressBar;

    public RotateAnimation animation;
    public RotateAnimation reverseAnimation;

    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    public boolean isRecored;

    /**
     * While false, loadMoreIfNeeded returns at once; setLoadEnable also removes the footer.
     */
    public boolean loadEnabled = true;

    /**
     * Measured once in init. Its negative hides the header, and it plus 20 px is the pull distance
     * that arms a refresh.
     */
    public int headContentHeight;

    // header原始的paddingTop
    public int headerPaddingTop;

    /**
     * The finger's Y on ACTION_DOWN; pull distance in handleTouchEvent is measured from here.
     */
    public int startY;
    public int firstItemIndex;
    /**
     * Last state from onScrollStateChanged. handleTouchEvent only moves to RELEASE_To_REFRESH
     * while it is SCROLL_STATE_TOUCH_SCROLL.
     */
    public int scrollState;
    
    public TextView loadFullView;//footer，加载完毕了
    public TextView noDataView;//footer，没有数据
    public TextView moreView;//footer，"加载更多" 按钮
    public ProgressBar loadingView;//footer，加载中。。。
    
    public OnRefreshListener refreshListener;
    
    public OnLoadListener loadListener;

    /**
     * Set just before loadMore and cleared only by finishLoad. While true, idle scrolls start no
     * new load.
     */
    public boolean isLoading;

    /**
     * Set by setResultSize; a true value stops further loadMore calls at the footer.
     */
    public boolean isLastPage;

    public View footerView;

    public View headerView;

	/**
	 * The page size that setResultSize compares each result count with.
	 */
	public int pageSize = 10;

    public AutoListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public AutoListView(Context context)
    {
        super(context);
        init(context);
    }

    public final void init(Context context)
    {
        //下拉刷新
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Turns the arrow from 0 to -180 degrees about its centre in 100 ms, and fillAfter keeps
        // the final angle; reverseAnimation turns it back.
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(100);
        reverseAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(context);
        
       //上拉加载
        footerView = inflater.inflate(R.layout.listview_footer, null);
        loadFullView = (TextView)footerView.findViewById(R.id.loadFull);
        noDataView = (TextView)footerView.findViewById(R.id.noData);
        moreView = (TextView)footerView.findViewById(R.id.more);
        loadingView = (ProgressBar)footerView.findViewById(R.id.loading);
        
        //下拉刷新
        headerView = inflater.inflate(R.layout.pull_to_refresh_header, null);
        arrowImageView = (ImageView) headerView.findViewById(R.id.arrow);
        tipsTextview = (TextView) headerView.findViewById(R.id.tip);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.lastUpdate);
        progressBar = (ProgressBar) headerView.findViewById(R.id.refreshing);

        // Kept so that the REFRESHING state can restore the header to its normal padding.
        headerPaddingTop = headerView.getPaddingTop();
        
        // The header is not laid out yet, so it is measured by hand to learn its height before it
        // is hidden.
        measureView(headerView);
        
        headContentHeight = headerView.getMeasuredHeight();

        setHeaderTopPadding(-headContentHeight);

        addHeaderView(headerView);//下拉刷新
        addFooterView(footerView);//上拉加载
        // The list listens to its own scrolls to track the first visible row and the scroll state.
        setOnScrollListener(this);
    }

    /**
     * 测量子视图的尺寸
     * 
     * @param child
     *        the child to measure
     */
    public final void measureView(View child)
    {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
            // With no params, the width defaults to fill the parent and the height to wrap the
            // content.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0)
        {
            // A fixed positive height is measured exactly; any other value is measured
            // unconstrained, so getMeasuredHeight gives the content's own height.
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    /**
     * 滚动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        firstItemIndex = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        this.scrollState = scrollState;
        // Each change of scroll state checks whether the next page should be loaded.
        loadMoreIfNeeded(view, scrollState);
    }

    /**
     * 滚动到footer且停止滚动时加载下一页
     */
    public final void loadMoreIfNeeded(AbsListView view, int scrollState)
    {
    	//上拉加载
    	if (!loadEnabled) return;//无下一页
        try
        {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
            {
                if (isLoading) return;//正在刷新
                // True when the footer is the last row on screen, meaning the user has scrolled to
                // the bottom.
                if (view.getLastVisiblePosition() == view.getPositionForView(footerView))     
                {
                    if(!isLastPage)//不是最后一页，就刷新
                    {
                        // Set before the call so that later idle events do nothing until
                        // finishLoad clears it.
                        isLoading = true;
                        loadMore();//加载更多
                    }
                }
            }
        }
        catch (Exception ex)
        {  }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only when the list is at its top; startY is recorded once per
                // gesture.
                if (firstItemIndex == 0)
                {
                    isRecored = true;
                    startY = (int) event.getY();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On lift or cancel, a short pull snaps back to DONE and an armed pull starts
                // refreshing. The first branch sets DONE, so the second cannot also run; a refresh
                // already in progress is left alone.
                if (refreshState != REFRESHING)
                {
                    if (refreshState == PULL_To_REFRESH)
                    {
                        refreshState = DONE;
                        changeHeaderViewByState();
                    }

                    if (refreshState == RELEASE_To_REFRESH)
                    {
                        refreshState = REFRESHING;
                        changeHeaderViewByState();
                        notifyRefresh();//开始刷新
                    }
                }

                isRecored = false;
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchEvent(event);
                // Moves are always passed to the ListView as well, so normal scrolling still
                // works.
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts at 0, which is DONE.
     */
    public int refreshState;
    public final void handleTouchEvent(MotionEvent event)
    {
        if (!isRecored)
        {
            return;
        }

        // Example: header 60 px tall, finger 100 px below startY. Then offset is 100 and
        // topPadding is 40, so the whole header shows with 40 px above it; 100 is more than 60 +
        // 20, so a touch scroll arms the refresh.
        int offset = (int) event.getY() - startY;
        int topPadding = offset - headContentHeight;

        switch (refreshState)
        {
            case DONE:
                // 开始下拉
                if (offset <= 0)
                {
                    return;
                }
                // The first downward move only changes the state; the padding follows on the next
                // move.
                refreshState = PULL_To_REFRESH;
                break;
            case PULL_To_REFRESH:
                setHeaderTopPadding(topPadding);
                // 手指拖动中且下拉距离足够，进入松开刷新状态
                if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || offset <= headContentHeight + 20)
                {
                    return;
                }
                refreshState = RELEASE_To_REFRESH;
                break;
            case RELEASE_To_REFRESH:
                setHeaderTopPadding(topPadding);
                // From the armed state, dragging back under the threshold drops to
                // PULL_To_REFRESH, and dragging to or above the start returns to DONE. Otherwise
                // the state is unchanged and the header is not redrawn.
                if (offset > 0 && offset < headContentHeight + 20)
                {
                    refreshState = PULL_To_REFRESH;
                }
                // 上推到顶了
                else if (offset <= 0)
                {
                    refreshState = DONE;
                }
                else
                {
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only when the state changed, so the arrow animation restarts only on a
        // transition.
        changeHeaderViewByState();
    }
    
    /**
     * 根据currentState改变header的状态
     */
    public final void changeHeaderViewByState()
    {
        switch (refreshState)
        {
            case RELEASE_To_REFRESH://下拉到释放状态
                arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh);
                tipsTextview.setText(R.string.release_to_refresh);

                arrowImageView.clearAnimation();
                // The arrow turns to point the other way when armed, and reverseAnimation turns it
                // back when the state returns to PULL_To_REFRESH.
                arrowImageView.setAnimation(animation);
                break;
            case PULL_To_REFRESH://下拉刷新
                arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh);
                arrowImageView.clearAnimation();
                arrowImageView.setAnimation(reverseAnimation);
                break;
            case REFRESHING://正在刷新
                // Restoring the original padding keeps the header fully visible, with a spinner,
                // while the listener works.
                setHeaderTopPadding(headerPaddingTop);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.GONE);
                lastUpdatedTextView.setVisibility(View.GONE);
                break;
            case DONE://刷新完成
                // The header is hidden again by pushing it up its own full height.
                setHeaderTopPadding(-headContentHeight);
                tipsTextview.setText(R.string.pull_to_refresh);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.pull_to_refresh_arrow);
                break;
        }
    }

    /**
     * 设置headView的paddingTop
     * 
     * @param topPadding
     *        paddingTop
     */
    public final void setHeaderTopPadding(int topPadding)
    {
        headerView.setPadding(headerView.getPaddingLeft(), topPadding, headerView.getPaddingRight(), headerView.getPaddingBottom());
        headerView.invalidate();
    }

    /**
     * 设置上次更新时间
     */
    public void setLastUpdateText(String lastUpdated)
    {
        // Besides the time text, this ends the refresh: it resets the state to DONE and hides the
        // header. Callers use it when their refresh finishes.
        lastUpdatedTextView.setText(getContext().getString(R.string.lastUpdateTime, lastUpdated));
        refreshState = DONE;
        changeHeaderViewByState();
    }
    
    /**
     * 通知开始刷新
     */
    public void notifyRefresh()
    {
        if (refreshListener != null) refreshListener.onRefresh();
    }
    
   
    /**
     * 是否可以加载更多
     */
    public void setLoadEnable(boolean loadEnable)
    {
        this.loadEnabled = loadEnable;
        // The footer is added back only if the list has no footer at all.
        if (!loadEnable) this.removeFooterView(footerView);
        else if (getFooterViewsCount() == 0) this.addFooterView(footerView);
    }
    
    /**
     * 加载更多
     */
    public void loadMore()
    {
        if (loadListener != null) loadListener.onLoad();
    }
    
    /**
     * 设置加载监听器
     */
    public void setOnLoadListener(OnLoadListener load)
    {
        // Setting a listener turns loading back on but does not put a removed footer back.
        this.loadEnabled = true;
        loadListener = load;
    }

    /**
     * 设置刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener refresh)
    {
        this.refreshListener = refresh;
    }
    
    public interface OnLoadListener
    {
        void onLoad();
    }

    public interface OnRefreshListener
    {
        void onRefresh();
    }

    /**
     * 结束加载
     */
    public void finishLoad()
    {
        // Must follow each finished load; until it does, reaching the footer starts nothing.
        isLoading = false;
    }
    
    public int getPageSize()
    {
        return pageSize;
    }
    
    /**
     * 设置每页显示多少条数据，默认是10
     * @param size
     */
    public void setPageSize(int size)
    {
        this.pageSize = size;
    }

    public static String formatTime(String format)
    {
        Date  date = new Date();
        // A new formatter is built on each call, with the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 获取当前日期
     */
    public static String getCurrentTime()
    {
        return formatTime("yyyy-MM-dd  HH:mm:ss");
    }
    
	public void refreshLastUpdateTime()
    {
        setLastUpdateText(getCurrentTime());
    }
	
    /**
     * 设置结果条数，判断是否最后一页
     * @param size
     */
    public void setResultSize(int size)
    {
        // Example with pageSize 10: 0 shows the no-data footer; 1 to 9, or any negative count,
        // shows the all-loaded footer; exactly 10 shows the more and loading widgets and allows
        // another page. A count above 10 matches no branch, so the footer and isLastPage are left
        // as they were.
        if (size == 0)
        {
        	//没有找到数据
            isLastPage = true;
            loadFullView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        else if ((size > 0 && size < pageSize) || size < 0)
        {
        	//加载完毕
            isLastPage = true;
            loadFullView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }
        else if (size == pageSize)
        {
        	//加载更多
            isLastPage = false;
            loadFullView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }
}
