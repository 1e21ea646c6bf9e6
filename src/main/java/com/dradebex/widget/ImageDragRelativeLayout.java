/*
 * Lets the user drag the layout's first child downward and reports the drag through
 * OnExitListener. Every touch passes through dispatchTouchEvent, which records the down point and
 * starts a drag once a move is mostly downward and the child is not zoomed. It then moves the
 * child with the finger and reports offsets until the finger lifts. The firstX/firstY origin, the
 * isDrag flag and the cached child size are shared across the events of one gesture. While a drag
 * runs, the parent is asked not to intercept touches.
 */
package com.dradebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradebex.utils.Logger;
import com.shizhefei.view.largeimage.LargeImageView;

public class ImageDragRelativeLayout extends RelativeLayout {

    private final static Logger logger = Logger.getLogger(ImageDragRelativeLayout.class);

    /**
     * Origin of the gesture: first the down point, then the point where the drag starts, so the
     * offsets reported to the listener begin at zero.
     */
    private float firstX, firstY;
    private boolean isDrag;
    /**
     * Size of the first child, read once on the first dispatched event and used to keep the child
     * centred if its own size changes during a drag.
     */
    private int width,
            height;
    private View view;
    private float scale;

    private OnExitListener listener;

    /**
     * start() is called when a drag begins; change() receives the offset from the drag origin on
     * each move with up false, and the final offset with up true when the finger lifts.
     */
    public interface OnExitListener {
        void start();

        void change(float l, float t, boolean up);
    }

    public void setOnExitListener(OnExitListener listener) {
        this.listener = listener;
    }

    public ImageDragRelativeLayout(Context context) {
        super(context);
    }

    public ImageDragRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ImageDragRelativeLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        if (view == null) {
            // The child is looked up lazily on the first touch, so the layout must already have a
            // child by then.
            view = getChildAt(0);
            width = view.getWidth();
            height = view.getHeight();
        }

        // 获取图片的缩放值
        scale = view.getScaleY();

        logger.e("ccc_scale:" + scale);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = ev.getX();// 记录ACTION_DOWN时的点
                firstY = ev.getY();
                break;
            case MotionEvent.ACTION_UP: {
                float lastY = ev.getY();// 记录ACTION_UP时的点
                float lastX = ev.getX();

                // Ends a drag only while the child's vertical scale is below 1.1, reporting the
                // total offset with up set so the listener can act on the whole gesture.
                if (isDrag && scale < 1.1) {// 防止和缩放冲突
                    // 设置不可拖拽
                    isDrag = false;
                    if (listener != null) {
                        listener.change(lastX - firstX, lastY - firstY, true);
                    }
                }

                // Lets the parent intercept touches again for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }

            case MotionEvent.ACTION_MOVE:

                // For a LargeImageView, a drag may only start or continue while its content is
                // scrolled to the top; once it has scrolled, the move passes on to the child
                // untouched.
                if (view instanceof LargeImageView) {
                    LargeImageView imageView = (LargeImageView) view;
                    if (imageView.getScrollY() == 0) {
                        // 当前触摸点
                        float x = ev.getX();
                        float y = ev.getY();

                        // 水平拖动的距离
                        float horizontalDistance = Math.abs(x - firstX);
                        // 竖直拖动的距离
                        float standDistance = Math.abs(y - firstY);

                        // Starts a drag when the finger has moved more than 20 pixels down and at
                        // least twice as far vertically as horizontally; for example, from
                        // (100,100) to (105,130) gives 30 > 20 and 30 / 5 = 6 > 2. A purely
                        // vertical move divides by a zero horizontal distance, giving infinity,
                        // which still passes.
                        if (y - firstY > 20
                                // 竖直方向滑动的距离是水平方向滑动的距离的2倍
                                && standDistance / horizontalDistance > 2
                                && !isDrag && scale < 1.1) {
                            isDrag = true;
                            firstX = ev.getX();// 以开始拖动时的点为起点
                            firstY = ev.getY();
                            if (listener != null) {
                                listener.start();
                                // With a listener, the starting event only reports start();
                                // without one, the same event falls through to the drag step with
                                // a zero offset.
                                break;
                            }
                        }

                        if (isDrag) {
                            // Places the child at the finger offset plus half of any difference
                            // between its cached and current size; with cached and current width
                            // both 1080, X is just x - firstX.
                            view.setX(x - firstX + (width - view.getWidth()
                                    ) / 2);
                            view.setY(y - firstY + (height - view.getHeight()) / 2);

                            if (listener != null) {
                                listener.change(x - firstX, y - firstY, false);
                            }

                            getParent().requestDisallowInterceptTouchEvent(true);
                            return false;// 拖动中不再向子View分发事件
                        }
                    } else {
                        // 图片已滚动时不处理拖动
                        break;
                    }
                }

                // 当前触摸点
                float x = ev.getX();
                float y = ev.getY();

                // 水平拖动的距离
                float horizontalDistance = Math.abs(x - firstX);
                // 竖直拖动的距离
                float standDistance = Math.abs(y - firstY);

                // Reached by any other child and by a LargeImageView at the top that is not yet
                // dragging, so the drag test is repeated here with the same thresholds.
                if (y - firstY > 20
                        // 竖直方向滑动的距离是水平方向滑动的距离的2倍
                        && standDistance / horizontalDistance > 2
                        && !isDrag && scale < 1.1) {
                    isDrag = true;
                    firstX = ev.getX();// 以开始拖动时的点为起点
                    firstY = ev.getY();
                    if (listener != null) {
                        listener.start();
                        break;
                    }
                }

                if (isDrag) {
                    view.setX(x - firstX + (width - view.getWidth()) / 2);
                    view.setY(y - firstY + (height - view.getHeight()) / 2);

                    if (listener != null) {
                        listener.change(x - firstX, y - firstY, false);
                    }

                    // Unlike the LargeImageView branch, this event still goes on to the child
                    // through super below.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logger.e("onTouchEvent");

        return super.onTouchEvent(event);
    }
}
