/*
 * Shows a list of text notices one at a time in a ViewFlipper, sliding each in and out with XML
 * animations. Direction, duration, interval, text size, color, alignment and line mode come from
 * layout attributes. Notices arrive through addNotice, which waits for layout and cuts long text
 * into width-sized chunks, or through showNotices, which displays a caller's list as given. Both
 * end in a posted reset that builds the first item and starts flipping when there is more than one
 * notice. Item TextViews are reused from the flipper's children by a modulo-3 index, and each is
 * tagged with its notice index so clicks can report a position.
 */
package com.fennevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fennevia.basemvp.R;
import com.fennevia.model.KeyValuePair;
import com.fennevia.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    /**
     * 通告的动画时长，即进入动画的时长和退出动画的时长
     */
    private int animDuration = 1000;
    /**
     * 每个通告的展示时间
     */
    private int interval = 3000;
    /**
     * 文字大小，单位是sp
     */
    private int textSize = 14;
    /**
     * 文字颜色
     */
    private int textColor = 0xffffffff;
    /**
     * 是否是用户自定义的动画时长
     */
    private boolean hasAnimDuration = false;

    /**
     * 通告是否是单行
     */
    private boolean singleLine = false;

    /**
     * 文字对齐方式
     */
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    /**
     * Values of the mvGravity attribute: 0 maps to vertical center plus left, 1 to full center and
     * 2 to vertical center plus right; any other value leaves gravity at its default.
     */
    private static final int GRAVITY_START = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_END = 2;

    /**
     * 动画的方向，默认从下往上
     */
    private int direction = DIRECTION_BOTTOM;
    /**
     * Values of the mvDirection attribute, each choosing a pair of enter and exit animations in
     * initAttributes; for example 2 pairs anim_right_in with anim_left_out.
     */
    private static final int DIRECTION_BOTTOM = 0;
    private static final int DIRECTION_TOP = 1;
    private static final int DIRECTION_RIGHT = 2;
    private static final int DIRECTION_LEFT = 3;

    /**
     * 是否是用户自定义的动画方向
     */
    private boolean hasDirection = false;

    /**
     * 默认的通告进入和退出动画，调用{@link #addNotice(KeyValuePair)}
     * 或者{@link #showNotices(List)}时使用
     */
    @AnimRes
    private int inAnim = R.anim.anim_bottom_in;
    @AnimRes
    private int outAnim = R.anim.anim_top_out;

    /**
     * 当前展示的通告的位置
     */
    private int currentIndex;

    /**
     * 通告集合
     */
    private List<KeyValuePair> notices = new ArrayList<>();

    /**
     * Both callbacks are optional: with a null listener a tap does nothing, and with a null
     * adapter items stay plain text.
     */
    private OnItemClickListener itemClickListener;
    private ImgAdapter imgAdapter;

    /**
     * Only the XML inflation constructor exists, so the attributes are read once here with default
     * style 0.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    /**
     * 初始化自定义属性
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);

        // 通告切换的时间间隔，默认3秒
        interval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);

        // 动画时长，默认1秒
        hasAnimDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        // When the attribute is absent, animDuration keeps 1000 but hasAnimDuration stays false,
        // so setFlipAnimations leaves each XML animation's own duration untouched.
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        // 是否是单行文本，默认false
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);

        // 文字大小，默认14sp
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // The dimension comes back in pixels and is turned back into sp, because
            // createItemView passes textSize to TextView.setTextSize, which takes sp.
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            // getDimension返回的是px，这里转换为sp
            textSize = DisplayUtil.pxToSp(context, textSize);
        }

        // 文字颜色，默认白色
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

        // 文字对齐方式，默认居左
        switch (typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, GRAVITY_START)) {
            case GRAVITY_START:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case GRAVITY_CENTER:
                gravity = Gravity.CENTER;
                break;
            case GRAVITY_END:
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
        }

        // 动画的方向和动画效果
        hasDirection = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvDirection);
        // direction is read even when the attribute is absent, but only hasDirection decides
        // whether the animation pair is switched; an unknown value keeps the bottom-in, top-out
        // pair.
        direction = typedArray.getInt(R.styleable.MarqueeViewStyle_mvDirection, direction);
        if (hasDirection) {
            // 如果用户自定义了动画方向，则inAnim和outAnim的值不使用默认值
            switch (direction) {
                case DIRECTION_BOTTOM:
                    inAnim = R.anim.anim_bottom_in;
                    outAnim = R.anim.anim_top_out;
                    break;
                case DIRECTION_TOP:
                    inAnim = R.anim.anim_top_in;
                    outAnim = R.anim.anim_bottom_out;
                    break;
                case DIRECTION_RIGHT:
                    inAnim = R.anim.anim_right_in;
                    outAnim = R.anim.anim_left_out;
                    break;
                case DIRECTION_LEFT:
                    inAnim = R.anim.anim_left_in;
                    outAnim = R.anim.anim_right_out;
                    break;
            }
        } else {
            inAnim = R.anim.anim_bottom_in;
            outAnim = R.anim.anim_top_out;
        }

        // The TypedArray is recycled only after every attribute has been read; nothing below
        // touches it.
        typedArray.recycle();

        // 设置每个提示文案的停留时间间隔
        setFlipInterval(interval);
    }

    /**
     * 向上循环滚动，添加单个通告
     *
     * @param notice
     */
    public void addNotice(KeyValuePair notice) {
        addNoticeWithAnimation(notice, inAnim, outAnim);
    }

    /**
     * 向上循环滚动，添加单个通告，同时可以指定通告进入和退出的动画
     *
     * @param notice
     * @param inAnimResId
     * @param outAnimResId
     */
    public void addNoticeWithAnimation(final KeyValuePair notice, @AnimRes final int inAnimResId, @AnimRes final int outAnimResId) {
        // A null notice or an empty key is dropped without scheduling anything, so whatever is
        // showing keeps running.
        if (notice == null || TextUtils.isEmpty(notice.getKey())) {
            return;
        }

        // 获取到控件尺寸后，先切割文本再开始展示
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so the split runs once per
                // call and at a point where getWidth is known; the API 16 check picks the
                // non-deprecated removal method.
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // 切割文本并设置动画效果，然后滚动
                showSplitNotice(notice, inAnimResId, outAnimResId);
            }
        });
    }


    /**
     * 切割文本并设置动画效果，然后滚动<br/>
     * 将文案以指定的尺寸进行切割
     * 如果不切割，文案过长的时候会出现以省略号结尾的现象
     *
     * @param notice
     * @param inAnimResId
     * @param outAnimResId
     */
    private void showSplitNotice(KeyValuePair notice, @AnimRes final int inAnimResId, @AnimRes final int outAnimResId) {
        // 获取到每行字符串的数量
        int noticeLength = notice.getKey().length();
        // lineNum is the view width in dp, not a line count; a width that converts to zero stops
        // here with an exception.
        int lineNum = DisplayUtil.pxToDp(getContext(), getWidth());
        if (lineNum == 0) {
            throw new RuntimeException("Please set the width of MarqueeView !");
        }
        // Characters per line are estimated as width in dp divided by text size in sp, treating
        // each character as one text size wide; for example 300dp / 14sp gives 21.
        int lineWords = lineNum / textSize;

        KeyValuePair splitNotice;
        List<KeyValuePair> splitNotices = new ArrayList<>();
        // 如果文本长度超过一行的字数，则进行切割
        if (noticeLength <= lineWords) {
            splitNotices.add(notice);
        } else {
            // 切割后文本的行数
            int lines = noticeLength / lineWords + (noticeLength % lineWords == 0 ? 0 : 1);
            // The line count is the ceiling of length / lineWords: a 50-character key at 21 per
            // line gives 2 + 1 = 3 chunks, [0,21), [21,42) and [42,50), each keeping the original
            // value.
            for (int i = 0; i < lines; i++) {
                int start = i * lineWords;
                // end is clamped to the key length, so the last chunk may be shorter than
                // lineWords.
                int end = (i + 1) * lineWords >= noticeLength ? noticeLength : (i + 1) * lineWords;
                // 对文本进行切割
                splitNotice = new KeyValuePair(
                        notice.getKey().substring(start, end),
                        notice.getValue()
                );
                splitNotices.add(splitNotice);
            }
        }

        // 添加该通告
        if (notices == null) {
            notices = new ArrayList<>();
        }

        // 清空数据集再添加
        notices.clear();
        // The list is cleared first, so each addNotice call replaces what was shown with the
        // chunks of this one notice instead of appending them.
        notices.addAll(splitNotices);

        // 开始滚动
        postStartFlipping(inAnimResId, outAnimResId);
    }

    /**
     * 滚动一次，展示多个公告<br/>
     * 使用默认的进入和退出动画展示公告
     *
     * @param notices
     */
    public void showNotices(List<KeyValuePair> notices) {
        showNoticesWithAnimation(notices, inAnim, outAnim);
    }

    /**
     * 滚动一次，展示多个公告<br/>
     * 使用指定的进入和退出动画展示公告
     *
     * @param notices
     * @param inAnimResId
     * @param outAnimResId
     */
    public void showNoticesWithAnimation(List<KeyValuePair> notices, @AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        // A null or empty list is ignored; otherwise the caller's list object itself becomes the
        // backing list that later resets and animation callbacks read.
        if (notices == null || notices.size() == 0) {
            return;
        }
        setNotices(notices);
        postStartFlipping(inAnimResId, outAnimResId);
    }

    /**
     * 开始滚动，使用指定的进入和退出动画
     *
     * @param inAnimResId  进入动画
     * @param outAnimResId 退出动画
     */
    private void postStartFlipping(@AnimRes final int inAnimResId, @AnimRes final int outAnimResId) {
        // Posting runs the reset later from the view's message queue instead of inside the caller,
        // including the global-layout callback that reaches here from addNotice.
        post(new Runnable() {
            @Override
            public void run() {
                resetAndStartFlipping(inAnimResId, outAnimResId);
            }
        });
    }

    /**
     * 复位，恢复到初始状态，重设滚动的开始坐标以及开始滚动
     */
    private void resetAndStartFlipping(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        // 移除所有View，还原到初始状态
        removeAllViews();
        // 清除动画
        clearAnimation();

        // Display restarts from notice 0; the list cannot be empty here, because both entry paths
        // return early on empty input.
        currentIndex = 0;
        addView(createItemView(notices.get(currentIndex)));

        // 如果有多条通告，且需要滚动
        if (notices.size() > 1) {
            // 设置滚动的进入和退出动画
            this.setFlipAnimations(inAnimResId, outAnimResId);
            // 开始滚动
            startFlipping();
        }

        // The listener goes on whatever in-animation is installed, which with a single notice may
        // be none, or one left from an earlier reset.
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each finished entrance advances currentIndex with wrap-around, so 3 notices
                    // cycle 0, 1, 2, 0, and prepares the view for the following notice before the
                    // next flip.
                    currentIndex++;
                    if (currentIndex >= notices.size()) {
                        currentIndex = 0;
                    }

                    View view = createItemView(notices.get(currentIndex));
                    // A reused child is already attached, so only a newly built TextView is added.
                    if (view.getParent() == null) {
                        addView(view);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    private TextView createItemView(KeyValuePair notice) {
        // The child after the displayed one, modulo 3, is reused when it exists; styling is
        // applied only to newly created views, so text attributes are fixed once a view exists.
        TextView textView = (TextView) getChildAt((getDisplayedChild() + 1) % 3);
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setGravity(gravity);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setSingleLine(singleLine);
        }

        // The listener is set again on each reuse and reports getPosition, the tag of the view
        // being shown at tap time.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getPosition(), (TextView) view);
                }
            }
        });

        textView.setText(notice.getKey());
        // The tag records currentIndex at build time, which is the index of the notice this view
        // carries.
        textView.setTag(currentIndex);
        if (imgAdapter != null) {
            // The adapter runs after the text and tag are set, so it can override or decorate
            // them.
            imgAdapter.bindItem(textView, notice);
        }
        return textView;
    }

    /**
     * 获取用户点击的条目位置
     */
    public int getPosition() {
        // Reads the Integer tag that createItemView put on the view now displayed.
        return (int) getCurrentView().getTag();
    }

    public List<KeyValuePair> getNotices() {
        return notices;
    }

    public void setNotices(List<KeyValuePair> notices) {
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setLoadImgAdaper(ImgAdapter adapter) {
        imgAdapter = adapter;
    }

    /**
     * 设置进入和退出动画
     */
    private void setFlipAnimations(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        // New Animation objects are loaded on every reset, so a listener attached in
        // resetAndStartFlipping belongs only to the current run.
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), inAnimResId);
        if (hasAnimDuration) {
            inAnimation.setDuration(animDuration);
        }
        setInAnimation(inAnimation);

        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), outAnimResId);
        if (hasAnimDuration) {
            outAnimation.setDuration(animDuration);
        }
        setOutAnimation(outAnimation);
    }


    /**
     * position is an index into the current notice list, which after addNotice counts split chunks
     * rather than whole notices.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public interface ImgAdapter {
        void bindItem(TextView textView, KeyValuePair noticeKV);
    }
}
