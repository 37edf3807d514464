/*
 * Draws one tab label as a ConstraintLayout: it inflates its own layout, binds the label views and
 * starts in the inactive style. fillData sets the label text, and setActiveTab switches the font
 * between the active and inactive look while the text stays white.
 */
package dragonball.goku.wallpaper.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.R;
import dragonball.goku.wallpaper.utils.CommonUtils;

public class ChildTabContentView extends ConstraintLayout {
    @BindView(R.id.tvNameChildTabView)
    TextView tvNameChildTabView;
    @BindView(R.id.clParentChildTabView)
    ConstraintLayout clParentChildTabView;

    public ChildTabContentView(Context context) {
        super(context);
        initialize(context);
    }

    public ChildTabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Order matters: the layout must be inflated into this view before binding can find its
     * children, and the inactive style can only be applied once the label is bound.
     */
    private void initialize(Context context) {
        inflate(context, R.layout.view_child_tab_content, this);
        ButterKnife.bind(this);
        setActiveTab(false);
    }

    public TextView getTvNameChildTabView() {
        return tvNameChildTabView;
    }

    public void fillData(String name) {
        if(tvNameChildTabView != null) {
            tvNameChildTabView.setText(CommonUtils.getStringData(name));
        }
    }


    /**
     * Active tabs use lora_regular and inactive ones use lora_italic. If the font cannot be
     * loaded, the current one is kept. The null check covers calls made before binding.
     */
    public void setActiveTab(boolean isActive){
        if(tvNameChildTabView != null){
            tvNameChildTabView.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.color_white));
            int font = isActive ? R.font.lora_regular : R.font.lora_italic;
            Typeface typeface = ResourcesCompat.getFont(MyApplication.getInstance(), font);
            if(typeface != null)
                tvNameChildTabView.setTypeface(typeface);
        }
    }

}
