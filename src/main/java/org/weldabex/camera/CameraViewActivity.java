/*
 * Opens the back camera when the preview surface appears, picks a picture size near 2000 pixels
 * wide, and shows a portrait preview on a SurfaceView. A tap on the capture view takes a JPEG,
 * turns it a quarter turn to match the portrait screen, writes it under a timestamped name in a
 * folder on external storage, and finishes with that path as the result. The camera field is
 * shared by the surface callbacks, the click handler and the lifecycle methods: surfaceCreated
 * must run before a tap or onPause touches it, and surfaceDestroyed or onDestroy releases it.
 */
package org.weldabex.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.zfwm.cthy1.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.GameControllerUtils;

/**
 * Full-screen portrait capture screen. It returns the saved JPEG path to the caller under the
 * extra "tlphotonname", with CameraHelper.reqTypeCamera as the result code.
 */
public class CameraViewActivity extends Activity {

    /**
     * Null until the surface is created and again once it has been released.
     */
    private Camera camera;
    private SurfaceView sv_takePhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chitu_str_change_password);
        // The preview is turned 90 degrees and each shot is rotated 90 degrees below; both steps
        // assume this fixed portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sv_takePhoto = findViewById(com.kyzh.sdk2.R.id.titleBar);
        SurfaceHolder holder = sv_takePhoto.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                Log.d("cameraview", "surfaceCreated  " + camera.toString());
                Camera.Parameters params = camera.getParameters(); //获取相机参数
                List<Camera.Size> sizes = params.getSupportedPictureSizes();
                // diff holds the width of the previously visited size, not a difference; the loop
                // compares against it to tell whether the list runs from large to small or from
                // small to large.
                int diff = sizes.get(0).width;
                Log.d("cameraview", "camera size: w="+sizes.get(0).width+",  h="+sizes.get(0).height);
                int i=0, tmpi=0;
                // In a descending list the first later entry narrower than 2000 is chosen, e.g.
                // 4000, 3264, 1920 picks 1920; in an ascending list the last width at or below
                // 2000 is chosen, e.g. 640, 1280, 1920, 2592 also picks 1920. If the loop ends
                // without a break, tmpi stays 0 and the first listed size is used.
                for(i=1; i<sizes.size(); i++) //遍历手机支持的拍摄分辨率，选取需要的拍摄分辨率
                {
                    Log.d("cameraview", "camera size: w="+sizes.get(i).width+",  h="+sizes.get(i).height);
                    if(diff>sizes.get(i).width){
                        if(sizes.get(i).width<2000)
                        {
                            tmpi=i;
                            break;
                        }
                        diff = sizes.get(i).width;
                    } else {
                        if(sizes.get(i).width>2000){
                            tmpi = i-1;
                            break;
                        }
                        diff = sizes.get(i).width;
                    }
                }
                params.setPictureSize(sizes.get(tmpi).width,sizes.get(tmpi).height);
                Log.d("cameraview", "use camera size: w="+sizes.get(tmpi).width+",  h="+sizes.get(tmpi).height);

                params.setPictureFormat(ImageFormat.JPEG); //设置照片输出格式
                params.set("jpeg-quality",85); //描述图片的质量.取值范围是1-100
                camera.setParameters(params); //重新设置定制好的相机参数
                // Only the on-screen preview is rotated; the captured data keeps the sensor
                // orientation, which is why onPictureTaken rotates the bitmap itself.
                camera.setDisplayOrientation(90);//SurfaceView旋转90度：从左下角为起点，旋转
                try {
                    camera.setPreviewDisplay(sv_takePhoto.getHolder());//通过SurfaceView显示取景画面
                    camera.startPreview(); //开始预览
                } catch (IOException e) {
                    // If the holder cannot be attached, the camera stays open with no preview and
                    // the error is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Leaving the screen destroys the surface: the camera is let go for others, and
                // surfaceCreated opens it again on return.
                camera.release();
                camera = null;
            }
        });

        findViewById(com.kyzh.sdk2.R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No shutter or raw callback is given, so only the compressed picture is
                // delivered; the camera field must be non-null here, meaning the surface must
                // exist.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    //实现接口Camera.PictureCallback，重写onPictureTaken方法
                    /*参数
                    data：要保存的图片数据, 如果是JPEG格式，data就包含了完整的图片内容。
                    camera：拍照所用的Camera
                    */
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // data is a complete JPEG because the picture format was set to JPEG
                        // above; decoding it gives a bitmap in sensor orientation.
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Matrix matrix = new Matrix();
                        // Rotating about the centre and letting createBitmap apply the matrix
                        // swaps width and height, e.g. a 1920x1080 shot becomes 1080x1920; the
                        // size logs below print the unrotated bitmap.
                        matrix.setRotate(90.0f, bmp.getWidth() / 2f, bmp.getHeight() / 2f);//使Bitmap以中心为轴旋转
                        Bitmap rotaBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        Log.d("cameraview", "pic width: " + bmp.getWidth());
                        Log.d("cameraview", "pic height: " + bmp.getHeight());
                        try {
                            // Files go to a fixed folder under the external storage root, named by
                            // the current time to the second as yyyyMMddHHmmss digits plus .jpg.
                            String fsdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pisces/camera/";
                            GameControllerUtils.ensureDirectoryExist(fsdcard);
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                            String fname = df.format(new Date());// new Date()为获取当前系统时间
                            fname = fsdcard + fname + ".jpg";
                            FileOutputStream outputStream = new FileOutputStream(fname);
                            rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream); //85:压缩质量
                            outputStream.close();
                            // Here camera is the callback's parameter, which shadows the field; it
                            // is the device that took the shot.
                            camera.stopPreview(); //关闭预览
                            Log.d("cameraview", "save file:" + fname);
                            // The launching intent is reused as the result, so the caller gets its
                            // own extras back along with the path.
                            Intent intent = getIntent();
                            intent.putExtra("tlphotonname", fname);
                            setResult(CameraHelper.reqTypeCamera, intent);
                            Log.d("cameraview", "to return last activity");
                            finish();
                        } catch (IOException e) {
                            // On a write failure the error is only printed: no result is set and
                            // the screen stays open.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
    @Override
    public void onPause() {
        super.onPause();
        // Only the preview stops here; the camera is released when the surface goes.
        camera.stopPreview();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // surfaceDestroyed normally releases the camera before this runs, so the null check avoids
        // releasing it twice.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
