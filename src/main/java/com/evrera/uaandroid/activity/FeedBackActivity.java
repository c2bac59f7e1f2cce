/*
 * Collects a feedback text, an optional contact and an optional photo, then posts them to the
 * server. The photo button opens an action sheet that hands camera or gallery picking to
 * GalleryFinal, whose success callback stores the chosen path in pic and shows a preview. The send
 * button runs submitFeedBack, which validates the text, starts the photo upload to OSS when pic is
 * set, and posts the text, contact and object key. A text watcher on the content field keeps the
 * remaining-character counter updated.
 */
package com.evrera.uaandroid.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.baoyz.actionsheet.ActionSheet;
import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.FileUtils;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_FeedBack;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.ToastUtil;

import java.util.List;

/**
 * 投诉反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, TextWatcher, GalleryFinal.OnHanlderResultCallback {

    /**
     * Request codes passed to GalleryFinal; the result callback does not read them, so camera and
     * gallery results are handled the same way.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    private EditText et_complan_content;    //反馈内容
    private EditText et_complan_email;      //联系方式
    private Button btn_complan_photo;       //上传图片
    private Button btn_complan_send;        //发送按钮
    private TextView tv_feedback_textsize;  //剩余字数
    /**
     * Local file path of the picked photo, set only by onHanlderSuccess; while it is empty or null
     * no photo is attached and submitFeedBack sends an empty object key.
     */
    private String pic;                     //图片地址
    private ImageView iv_feedback_pic;      //反馈图片

    @Override
    protected void init() {
        setTitle("投诉反馈");
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_feedback);
        et_complan_content = (EditText) findViewById(R.id.et_complan_content);
        btn_complan_photo = (Button) findViewById(R.id.btn_complan_photo);
        et_complan_email = (EditText) findViewById(R.id.et_complan_email);
        btn_complan_send = (Button) findViewById(R.id.btn_complan_send);
        tv_feedback_textsize = (TextView) findViewById(R.id.tv_feedback_textsize);
        iv_feedback_pic = (ImageView) findViewById(R.id.iv_feedback_pic);
    }

    private void submitFeedBack() {
        //提交反馈
        String content = et_complan_content.getText().toString().trim();
        String contact = et_complan_email.getText().toString().trim();
        // Content is trimmed first, so text shorter than four characters after trimming, such as
        // "abc" or "  ab  ", is rejected before any dialog or network call.
        if (StringUtils.isEmpty(content) || content.length() < 4) {
            ToastUtil.showShort("请输入完整内容");
            return;
        }
        if (StringUtils.isEmpty(contact)) {
            contact = "";
        }
        DialogUtil.showLoadingDialog(this, "提交中..");
        // Stays empty unless a photo was picked, so a text-only request carries an empty key.
        String ossUrl = "";
        if (!StringUtils.isEmpty(pic)) {
            // The photo is compressed into a separate file keyed by the current user's id; that
            // compressed copy, not the picked file, is what gets uploaded and later deleted.
            final String compressPath = HttpUtil.compressPic(MApplication.getApplication().getUser_2().getUserId(), pic);
            // The object key is the fixed comments prefix plus a date-based path built from the
            // compressed file's name.
            ossUrl = "WitParkV3/comments/" + HttpUtil.getOssDatePath(FileUtils.getFileName(compressPath));
            // The upload reports back through a callback, and the feedback post below is issued
            // right after the upload starts, without waiting for it; the request carries only the
            // key the upload writes to.
            OssHelper.UpPic(ossUrl, compressPath, new SaveCallback() {
                @Override
                public void onProgress(String s, int i, int i1) {

                }

                @Override
                public void onSuccess(String s) {
                    // The compressed temporary copy is deleted only here, after the upload reports
                    // success.
                    MLogUtil.e("onSuccess " + s);
                    //删除本地图片
                    FileUtils.deleteFile(compressPath);
                }

                @Override
                public void onFailure(String s, OSSException e) {

                }
            });
        }

        // On success the activity closes; on failure the server message is shown and the form
        // keeps its contents so the user can send again.
        HttpUtil.post("user/complaints_Feedback", new Req_FeedBack(content, contact, ossUrl), new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean rs) {
                ToastUtil.showShort("我们已经收到您的反馈,会尽快优化哒~");
                FeedBackActivity.this.finish();
            }

            @Override
            public void onFailure(int strMsg, String msg) {
                ToastUtil.showShort(msg);
            }
        });

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {
        btn_complan_photo.setOnClickListener(this);
        btn_complan_send.setOnClickListener(this);
        et_complan_content.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; setEvent registers only the photo and send buttons with this
        // listener.
        switch (v.getId()) {
            case R.id.btn_complan_photo:
                //选择图片
                ActionSheet.createBuilder(FeedBackActivity.this, getSupportFragmentManager())
                        .setCancelableOnTouchOutside(true).setOtherButtonTitles("打开相机", "打开相册")
                        .setCancelButtonTitle("取消")// 取消按钮
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean b) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int pos) {
                                // Positions follow the order given to setOtherButtonTitles: 0
                                // opens the camera, 1 the single-pick gallery.
                                switch (pos) {
                                    case 0:
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, FeedBackActivity.this);
                                        break;
                                    case 1:
                                        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, FeedBackActivity.this);
                                        break;
                                }
                            }
                        }).show();
                break;
            case R.id.btn_complan_send:
                //提交信息
                submitFeedBack();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts the characters of the whole field without trimming: with 12 characters typed the
        // label shows "188", and clearing the field shows the "200字" label instead of "200".
        String value = et_complan_content.getText().toString();
        int fillCha = value.length();
        if (fillCha == 0) {
            tv_feedback_textsize.setText("200字");
        } else {
            int lengthValue = 200 - fillCha;
            tv_feedback_textsize.setText(lengthValue + "");
        }
    }

    @Override
    public void onHanlderSuccess(int i, List<PhotoInfo> list) {
        // Once a photo is picked the button is hidden and the preview takes its place, and the
        // preview has no click listener here, so a photo can be picked only once on this screen.
        btn_complan_photo.setVisibility(View.GONE);
        iv_feedback_pic.setVisibility(View.VISIBLE);
        pic = list.get(0).getPhotoPath();
        ImageLoader.getInstance().displayImage("file://" + pic, iv_feedback_pic, ImageLoaderConfig.getDefaultImage());
    }

    @Override
    public void onHanlderFailure(int i, String s) {

    }
}
