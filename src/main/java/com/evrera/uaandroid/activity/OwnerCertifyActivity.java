/*
 * Collects up to two photos for a vehicle owner check and submits them. init reads the record id
 * from the intent extra "id" and closes the screen when it is empty, and setEvent wires the two
 * photo rows and the confirm button to onClick. Each photo row opens an action sheet offering the
 * gallery (index 0) or the camera (index 1). The picked path is kept in licencePic or carPic and
 * previewed in place of the placeholder image. sumOwnerCertify requires licencePic, compresses and
 * uploads each chosen photo to OSS under keys it builds itself, and posts those keys with the id
 * to the server.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_OwnerCertify;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.ToastUtil;

import java.util.List;

/**
 * @描述 ${车主认证页面}.
 */
public class OwnerCertifyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_owner_certify_card;
    private RelativeLayout rl_owner_certify_picture;
    private Button btn_owner_certify_ok;
    private ImageView iv_owner_certify_card;
    private ImageView iv_owner_certify_picture;
    private ImageView iv_owner_certify_card_upload;
    private ImageView iv_owner_certify_picture_upload;
    /**
     * Request codes handed to GalleryFinal; both photo rows share the gallery and camera codes,
     * because each result callback already knows which row it fills.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;
    /**
     * Local path of the licence photo the user picked; null until a pick succeeds, and while it is
     * empty the submission is refused.
     */
    private String licencePic;
    /**
     * Local path of the optional vehicle photo; when it is empty, the submission sends an empty
     * string as its key.
     */
    private String carPic;
    /**
     * Identifier from the launching intent; it is passed to each compression call and sent in the
     * request body.
     */
    private String id;

    @Override
    protected void init() {

        id = getIntent().getStringExtra("id");
        MLogUtil.e("id " + id);

        // A missing or empty extra closes the screen, since both the compression calls and the
        // request need this id.
        if (StringUtils.isEmpty(id)) {
            finish();
        }

    }

    @Override
    protected void initView() {

        addContentView(R.layout.activity_owner_certify);
        setTitle("车主认证");

        rl_owner_certify_card = (RelativeLayout) findViewById(R.id.rl_owner_certify_card);
        rl_owner_certify_picture = (RelativeLayout) findViewById(R.id.rl_owner_certify_picture);
        btn_owner_certify_ok = (Button) findViewById(R.id.btn_owner_certify_ok);
        iv_owner_certify_card = (ImageView) findViewById(R.id.iv_owner_certify_card);
        iv_owner_certify_picture = (ImageView) findViewById(R.id.iv_owner_certify_picture);
        iv_owner_certify_card_upload = (ImageView) findViewById(R.id.iv_owner_certify_card_upload);
        iv_owner_certify_picture_upload = (ImageView) findViewById(R.id.iv_owner_certify_picture_upload);

    }

    private void sumOwnerCertify() {

        // Only the licence photo is mandatory; the vehicle photo is checked separately below and
        // skipped when absent.
        if (StringUtils.isEmpty(licencePic)) {
            ToastUtil.showShort("请上传行驶证正面");
        } else {
            DialogUtil.showLoadingDialog(OwnerCertifyActivity.this,"正在上传，请稍后...");
            // The compressed copy's path is the upload source, and its file name is the basis of
            // the object key, so the key is known before the upload finishes.
            final String compressPath = HttpUtil.compressPic(id, licencePic);
            // Key example: for a compressed file named a.jpg, the key is "WitParkV3/comments/"
            // followed by whatever HttpUtil.getOssDatePath returns for "a.jpg".
            final String drivingLicencePhoto = "WitParkV3/comments/" + HttpUtil.getOssDatePath(FileUtils.getFileName(compressPath));
            // The upload reports back through callbacks; on success the compressed copy is
            // deleted, while progress and failure are not acted on here.
            OssHelper.UpPic(drivingLicencePhoto, compressPath, new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    MLogUtil.e("onSuccess " + objectKey);
                    FileUtils.deleteFile(compressPath);
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {

                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                }
            });

            // Stays "" when no vehicle photo was picked, and that empty string is what
            // Req_OwnerCertify receives.
            String carPhoto = "";
            if (!StringUtils.isEmpty(carPic)) {
                final String compressCarPicPath = HttpUtil.compressPic(id, carPic);
                carPhoto = "WitParkV3/comments/" + HttpUtil.getOssDatePath(FileUtils.getFileName(compressCarPicPath));
                // Same upload path as the licence photo, with its own compressed copy deleted once
                // this upload succeeds.
                OssHelper.UpPic(carPhoto, compressCarPicPath, new SaveCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        MLogUtil.e("onSuccess " + objectKey);
                        FileUtils.deleteFile(compressCarPicPath);
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {

                    }

                    @Override
                    public void onFailure(String objectKey, OSSException ossException) {
                    }
                });
            }

            // The request is sent right after the uploads start and carries the precomputed keys,
            // so it does not wait for either upload callback.
            HttpUtil.post("vehicle/vehicle_identification", new Req_OwnerCertify(id, drivingLicencePhoto, carPhoto), new BaseAjaxCallBack() {
                @Override
                public void onSuccess(Res_BaseBean res) {
                    // On success the screen closes; on failure the server message is shown and the
                    // screen stays open so the user can submit again.
                    ToastUtil.showShort("恭喜您，上传成功");
                    OwnerCertifyActivity.this.finish();
                }

                @Override
                public void onFailure(int status, String strMsg) {
                    ToastUtil.showShort(strMsg);
                }
            });
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {

        rl_owner_certify_card.setOnClickListener(this);
        rl_owner_certify_picture.setOnClickListener(this);
        btn_owner_certify_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Views are matched by resource id; the two photo cases differ only in which setter
        // receives the picked photo.
        switch (view.getId()) {
            case R.id.rl_owner_certify_card:
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("打开相册", "打开相机")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                                // The index follows the order given to setOtherButtonTitles: 0 is
                                // the first button (gallery) and 1 is the second (camera).
                                switch (index) {
                                    case 0:
                                        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, new GalleryFinal.OnHanlderResultCallback() {
                                            @Override
                                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                                                setCardImage(resultList);
                                            }

                                            @Override
                                            public void onHanlderFailure(int requestCode, String errorMsg) {

                                            }
                                        });
                                        break;
                                    case 1:
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, new GalleryFinal.OnHanlderResultCallback() {
                                            @Override
                                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                                                setCardImage(resultList);
                                            }

                                            @Override
                                            public void onHanlderFailure(int requestCode, String errorMsg) {

                                            }
                                        });
                                        break;
                                }
                            }
                        }).show();
                break;

            case R.id.rl_owner_certify_picture:
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("打开相册", "打开相机")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                                // Same index mapping as the licence row, but the result goes to
                                // setPictureImage.
                                switch (index) {
                                    case 0:
                                        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, new GalleryFinal.OnHanlderResultCallback() {
                                            @Override
                                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                                                setPictureImage(resultList);
                                            }

                                            @Override
                                            public void onHanlderFailure(int requestCode, String errorMsg) {

                                            }
                                        });
                                        break;
                                    case 1:
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, new GalleryFinal.OnHanlderResultCallback() {
                                            @Override
                                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                                                setPictureImage(resultList);
                                            }

                                            @Override
                                            public void onHanlderFailure(int requestCode, String errorMsg) {

                                            }
                                        });
                                        break;
                                }
                            }
                        }).show();
                break;

            // Submission runs only from this button; picking a photo alone sends nothing.
            case R.id.btn_owner_certify_ok:
                sumOwnerCertify();
                break;
        }
    }

    private void setCardImage(List<PhotoInfo> resultList) {

        iv_owner_certify_card.setVisibility(View.GONE);
        iv_owner_certify_card_upload.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), iv_owner_certify_card_upload);
        licencePic = resultList.get(0).getPhotoPath();
    }

    /**
     * Mirrors setCardImage for the vehicle photo, but stores carPic before displaying it so the
     * same value feeds both the preview and the later upload.
     */
    private void setPictureImage(List<PhotoInfo> resultList) {

        iv_owner_certify_picture.setVisibility(View.GONE);
        iv_owner_certify_picture_upload.setVisibility(View.VISIBLE);
        carPic = resultList.get(0).getPhotoPath();
        ImageLoader.getInstance().displayImage("file://" +carPic, iv_owner_certify_picture_upload);
    }
}
