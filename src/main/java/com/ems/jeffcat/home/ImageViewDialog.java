/*
 * Shows a list of report images in a full-width dialog with a swipeable pager and a row of page
 * dots, starting on a chosen image. The constructor does all the work in one pass: it builds and
 * shows the dialog, then looks up its views, fills the pager and the dots, and syncs the dots to
 * the selected page. The dots array and currentPage are shared between the constructor and the
 * page listener. The dialog closes through the cancel icon, closeDialog, a tap outside or back.
 */
package com.ems.jeffcat.home;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ems.jeffcat.R;
import com.ems.jeffcat.adapters.ImageSlideAdapter;
import com.ems.jeffcat.model.ReportImageItem;

import java.util.List;

public class ImageViewDialog implements View.OnClickListener {

    private static final String TAG = "ImageViewDialog";

    Context mActivity;
    final Dialog dialog;
    AppCompatImageView img_cancel;
    List<ReportImageItem> reportImageList;

    ViewPager viewPager;
    int currentPos;
    private ImageView[] dots;
    int currentPage;
    LinearLayout ll_sliderDots;

    public ImageViewDialog(Context context, int pos, List<ReportImageItem> reportImageList) {
        mActivity = context;
        currentPos = pos;
        this.reportImageList = reportImageList;
        // The layout is inflated without a parent because the dialog becomes its parent once
        // setContentView runs below.
        View view = View.inflate(mActivity, R.layout.dailog_image_view, null);
        dialog = new Dialog(mActivity, R.style.ThemeDialogCustom);

        // hide to default title for Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setContentView later replaces this placeholder view with the inflated layout.
        dialog.addContentView(new View(mActivity), new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

        // full width, wrapped height, centered
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the theme's other window settings; only size
        // and gravity are then overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        // set FLAG_FULLSCREEN
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set default width & height
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // set content view
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // show Dialog
        dialog.show();

        // These lookups rely on the inflated layout having been set as the dialog's content above.
        img_cancel = dialog.findViewById(R.id.img_cancel);
        viewPager = dialog.findViewById(R.id.view_pager);
        ll_sliderDots = dialog.findViewById(R.id.ll_sliderDots);

        // register listener
        img_cancel.setOnClickListener(this);

        try {
            ImageSlideAdapter adapter = new ImageSlideAdapter(mActivity, this.reportImageList);
            viewPager.setAdapter(adapter);

            // One dot is made per image, and the dots array length matches the list size that the
            // modulo below relies on.
            final int dataCount = this.reportImageList.size();
            dots = new ImageView[dataCount];
            // A single image hides the dot row, and no dot views are created for it.
            if (dataCount > 1) {
                ll_sliderDots.setVisibility(View.VISIBLE);
                for (int i = 0; i < dataCount; i++) {
                    dots[i] = new ImageView(mActivity);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.view_pager_black_dot));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(12, 0, 8, 0);
                    ll_sliderDots.addView(dots[i], params);
                }
            } else {
                ll_sliderDots.setVisibility(View.GONE);
            }


            // Dot 0 starts active to match the pager's first page. With one image, dots[0] is
            // null; with an empty list, the array has no index 0. In both cases this throws, and
            // the catch ends setup here, so no page listener is added and setCurrentItem is never
            // reached.
            dots[0].setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.view_pager_active_dot));

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public final int getCurrentPage() {
                    return currentPage;
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {

                    // The modulo keeps the index inside dots; with 3 images, a page position of 4
                    // maps to dot 1.
                    currentPage = arg0 % dataCount;

                    // Every dot is reset to black first, so only the selected one ends up active.
                    for (int i = 0; i < dataCount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.view_pager_black_dot));
                    }

                    dots[currentPage].setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.view_pager_active_dot));
                }
            });

            viewPager.setCurrentItem(currentPos);
        } catch (Exception e) {
            // Any failure while filling the pager is only printed, and the dialog stays open in
            // whatever state was reached.
            e.printStackTrace();
        }

    }

    public void closeDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_cancel) {
            dialog.setCancelable(true);
            dialog.dismiss();
        }
    }
}
