/*
 * Shows a list of meals in a dialog and reports the one the user taps. The constructor inflates
 * the layout and attaches a MealAdapter to the list, so setMeals can be called right after
 * construction. Each row is labelled with the prefix plus its position, and shows an end time
 * taken from the meal. A tapped row dismisses the dialog and hands the meal to the registered
 * listener; the meal travels as a tag on the row's name view.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Connect;
import com.fennevia.view.adapter.ItemAdapter;

import java.util.List;

public class MealChooseDialog extends BaseAlertDialog {

    /**
     * Read each time a row is bound, so a change shows only in rows bound afterwards.
     */
    private String prefix;
    private MealAdapter mealAdapter;
    public MealChooseDialog(Context context) {
        super(context, R.layout.dialog_choose_meal);
        applyWindowSize();
    }

    /**
     * Despite its name, this binds the meal list to a fresh adapter and keeps it in mealAdapter;
     * setMeals relies on that field being set here.
     */
    private void applyWindowSize() {
        ListView mealListView = (ListView) findView(R.id.dialog_chooseMeal_list);
        mealListView.setAdapter(mealAdapter = new MealAdapter(getContext()));
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setMeals(List<Connect.Meal> meals) {
        mealAdapter.setItems(meals);
    }

    private OnMealSelectedListener mealListener;
    public void setOnMealSelectedListener(OnMealSelectedListener listener) {
        mealListener = listener;
    }

    public interface OnMealSelectedListener {
        void onMealSelected(Connect.Meal meal);
    }

    class MealAdapter extends ItemAdapter<Connect.Meal> implements View.OnClickListener {

        public MealAdapter(Context context) {
            super(context, R.layout.dialog_choose_meal_item);
        }
        @Override
        public void bindItem(ItemAdapter.ViewHolder holder, Connect.Meal data, int pos) {
            TextView nameView = holder.findTextView(R.id.choose_meal_item_name);
            TextView etimeView = holder.findTextView(R.id.choose_meal_item_etime);
            etimeView.setText(String.format(getString(R.string.endTime),data.getEtime()));
            // The label is the prefix joined with the position the adapter passes, e.g. prefix
            // "Meal " and pos 2 give "Meal 2". The meal is tagged on this view so onClick can
            // recover it from the clicked row.
            nameView.setText(prefix+pos);
            nameView.setTag(data);
            holder.findView(R.id.dialog_chooseMeal_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()){

                case R.id.dialog_chooseMeal_layout:


                    // Dismisses first, then looks up the name view inside the clicked row layout
                    // to read back the tagged meal. With no listener the tap only closes the
                    // dialog.
                    dismiss();
                    if (mealListener != null) {
                        TextView nameView1 = (TextView)view.findViewById(R.id.choose_meal_item_name);
                        Connect.Meal mealItem = (Connect.Meal) nameView1.getTag();
                        mealListener.onMealSelected(mealItem);
                    }
                    break;
            }
        }
    }

}
