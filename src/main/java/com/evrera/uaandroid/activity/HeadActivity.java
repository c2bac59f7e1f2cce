/*
 * Shows the user's avatar from a URL passed in the intent and lets the user replace it. The Edit
 * title button opens an action sheet that hands gallery or camera picking to GalleryFinal. When a
 * photo is picked, it is uploaded for the current user, shown as a local preview, and the screen
 * closes.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baoyz.actionsheet.ActionSheet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;

import java.util.List;

/**头像-查看与修改
 *
 */
public class HeadActivity extends BaseActivity implements GalleryFinal.OnHanlderResultCallback {

    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    private ImageView iv_head_head;
    private Res_User res_user;
    private ActionSheet.Builder builder;
    /**
     * The "" initializer is overwritten in init; if the intent has no "url" extra, getStringExtra
     * returns null.
     */
    private String url = "";

    @Override
    protected void init() {
        res_user = MApplication.getApplication().getUser_2();
        url = getIntent().getStringExtra("url");

        // Unlike the feedback screen, index 0 here is the gallery and index 1 the camera, matching
        // this sheet's title order.
        builder = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("打开相册", "打开相机")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, HeadActivity.this);
                                break;
                            case 1:
                                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, HeadActivity.this);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_head);
        iv_head_head = (ImageView) findViewById(R.id.iv_head_head);
        ImageLoader.getInstance().displayImage(url, iv_head_head, ImageLoaderConfig.getDefaultImage());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {
        // The builder from init is reused on each tap, so init must have run before this handler
        // fires.
        setRightButton("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.show();
            }
        });
    }

    @Override
    public void onHanlderSuccess(int i, List<PhotoInfo> list) {
        // An empty result list does nothing and keeps the screen open.
        if (list.size() > 0) {
            // Without a stored user the upload is skipped, but the preview and finish still
            // happen.
            if (res_user != null) {
                HttpUtil.UpAvater(res_user.getUserId(), list.get(0).getPhotoPath());
            }
            ImageLoader.getInstance().displayImage("file://" + list.get(0).getPhotoPath(), iv_head_head, ImageLoaderConfig.getDefaultImage());
            // The activity closes right after the upload call and the preview are started, so the
            // local preview is only briefly visible.
            finish();
        }
    }

    @Override
    public void onHanlderFailure(int i, String s) {

    }
}
