/*
 * Lets the user pick one service meal from a row of generated text views and confirm it. setMeals
 * builds one tagged TextView per meal and preselects the first. Tapping a meal clears every view's
 * style and choice flag, then marks the tapped one and shows its price. The choice lives in each
 * meal's own choose flag, and the OK button dismisses, then reports the first flagged meal to the
 * listener.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ServiceInfo;

import java.util.List;

public class BuyMealDialog extends BaseAlertDialog implements View.OnClickListener {

    private ViewGroup mealContainer;
    private TextView priceView;
    /**
     * Resolved once in the constructor and reused by styleMealView for unchecked and checked
     * views.
     */
    private int normalTextColor;
    private int checkedTextColor;
    private OnMealSelectListener mealListener;

    public BuyMealDialog(Context context) {
        super(context, R.layout.dialog_buy_meal);
        setTitleText("开通套餐");
        mealContainer = (ViewGroup) findView(R.id.dialog_buyMeal_mealKinds);
        priceView = (TextView) findView(R.id.dialog_buyMeal_price);
        View okBtn = findView(R.id.dialog_buyMeal_ok);
        okBtn.setOnClickListener(this);
        normalTextColor = getColorRes(R.color.gray_text);//关闭的状态
        checkedTextColor = getColorRes(R.color.commendService_price);//选中的状态
    }
    // 套餐列表
    public void setMeals(List<ServiceInfo.ServiceMealInfo> meals) {
        // A null list leaves the existing views untouched; an empty list clears them and leaves
        // the price text as it was.
        if (meals != null) {
            mealContainer.removeAllViews();
            for (int i = 0; i < meals.size(); i++) {
                ServiceInfo.ServiceMealInfo meal = meals.get(i);
                TextView mealView = createMealView(meal);
                mealContainer.addView(mealView);

                // Only the first meal's flag is set here; the others keep whatever flag they
                // arrived with, and findChosenMeal returns the first flagged meal in view order.
                if (i == 0) {
                    styleMealView(mealView, true);
                    meal.setLIsChoosed(true);
                    priceView.setText(meal.getPrice());
                }
            }
        }
    }

    /**
     * 获取套餐数量
     * @return 套餐数量
     */
    public int getMealCount() {
        return mealContainer.getChildCount();
    }

    /**
     * 获取指定位置的套餐
     * @param index 位置索引
     * @return 套餐
     */
    public ServiceInfo.ServiceMealInfo getMealAt(int index) {
        // Reads the meal back from the view tag; an out-of-range index returns null rather than
        // throwing.
        if (index >= 0 && index < mealContainer.getChildCount()) {
            return (ServiceInfo.ServiceMealInfo) mealContainer.getChildAt(index).getTag();
        } else {
            return null;
        }
    }

    public void setListener(OnMealSelectListener listener) {
        mealListener = listener;
    }
    // 创建文本View
    private TextView createMealView(ServiceInfo.ServiceMealInfo meal) {
        TextView mealView = new TextView(getContext());
        mealView.setText(meal.getAttr_name());
        // The single-argument setTextSize takes scaled pixels, so 13 means 13sp.
        mealView.setTextSize(13);
        mealView.setGravity(Gravity.CENTER);
        // Width, height and margin are design pixels converted via getDimenPixel: 122 x 55 with a
        // right margin of 15.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getDimenPixel(122), getDimenPixel(55));
        layoutParams.rightMargin = getDimenPixel(15);
        mealView.setLayoutParams(layoutParams);
        // The tag links the view to its meal; onClick, getMealAt and the selection loops depend on
        // it.
        mealView.setTag(meal);
        mealView.setOnClickListener(this);
        styleMealView(mealView, false);
        return mealView;
    }
    // 寻找已选择的套餐
    private ServiceInfo.ServiceMealInfo findChosenMeal() {
        // Expects every child to be a TextView tagged with a meal, as setMeals creates them;
        // returns null when none is flagged or there are no meals.
        for (int i = 0; i < mealContainer.getChildCount(); i++) {
            TextView mealView = (TextView) mealContainer.getChildAt(i);
            ServiceInfo.ServiceMealInfo meal = (ServiceInfo.ServiceMealInfo) mealView.getTag();
            if (meal.isLIsChoosed()) {
                return meal;
            }
        }
        return null;
    }

    private void styleMealView(TextView mealView, boolean checked) {
        if (!checked) {
            mealView.setTextColor(normalTextColor);
            mealView.setBackgroundResource(R.drawable.shape_mealtype_normal);
        } else {
            mealView.setTextColor(checkedTextColor);
            mealView.setBackgroundResource(R.drawable.shape_mealtype_checked);
        }
    }

    private void clearSelection() {
        for (int i = 0; i < mealContainer.getChildCount(); i++) {
            TextView mealView = (TextView) mealContainer.getChildAt(i);
            ServiceInfo.ServiceMealInfo meal = (ServiceInfo.ServiceMealInfo) mealView.getTag();
            styleMealView(mealView, false);
            meal.setLIsChoosed(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses before notifying, and the listener may receive null when no meal is chosen.
        if (view.getId() == R.id.dialog_buyMeal_ok) {
            dismiss();
            if (mealListener != null) {
                mealListener.onMealSelected(findChosenMeal());
            }
        } else if (view instanceof TextView && view.getTag() instanceof ServiceInfo.ServiceMealInfo) {
            clearSelection();
            ServiceInfo.ServiceMealInfo meal = (ServiceInfo.ServiceMealInfo) view.getTag();
            meal.setLIsChoosed(true);
            priceView.setText(meal.getPrice());
            styleMealView((TextView) view, true);
        }
    }
    //套餐选择 监听
    public interface OnMealSelectListener {
        void onMealSelected(ServiceInfo.ServiceMealInfo meal);
    }

}
