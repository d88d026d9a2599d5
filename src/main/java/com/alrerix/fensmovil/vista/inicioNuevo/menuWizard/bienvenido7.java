/*
 * Shows a bundled raw video inline in a VideoView on a wizard page, swapping a preview image and a
 * play label for the video and its two overlay controls. Tapping the play label reveals the video
 * and starts it. The close control and onPause both restore the preview state and pause playback.
 * The reziseVideo control does the same, but first reads the playback position and hands it, with
 * a video type, to VideoScreenActivity. loadVideo and closeVideoView drive the separate WebView,
 * and closeVideoView destroys it, so the WebView cannot be loaded again afterwards.
 */
package com.alrerix.fensmovil.vista.inicioNuevo.menuWizard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.inicioNuevo.VideoScreenActivity;

public class bienvenido7 extends Fragment {

    private WebView webView;
    private TextView btnReproducir;

    private VideoView video_view;
    private ImageView imageView;
    private RelativeLayout reziseVideo;
    private  RelativeLayout btnClose;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bienvenido7, container, false);
        webView=(WebView)rootView.findViewById(R.id.webView);

        btnReproducir=(TextView)rootView.findViewById(R.id.btnReproducir);

        video_view = (VideoView)rootView.findViewById(R.id.video_view);

        // The URI names the raw resource by its integer id under the app's own package, which is
        // the form VideoView accepts for media packaged in the APK.
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_movilpyme7);

        MediaController mediaController = new MediaController(getActivity());
        video_view.setMediaController(mediaController);
        video_view.setVideoURI(uri);
        video_view.requestFocus();

        // This listener uses btnClose, reziseVideo and imageView, which are only looked up further
        // down. It still works because a click can only arrive after onCreateView has returned and
        // all three fields are set.
        btnReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReproducir.setVisibility(btnReproducir.INVISIBLE);
                btnClose.setVisibility(btnClose.VISIBLE);
                reziseVideo.setVisibility(reziseVideo.VISIBLE);

                imageView.setVisibility(imageView.GONE);
                video_view.setVisibility(video_view.VISIBLE);
                video_view.start();

            }
        });

        reziseVideo=(RelativeLayout)rootView.findViewById(R.id.reziseVideo);


        reziseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClose.setVisibility(btnClose.INVISIBLE);
                imageView.setVisibility(imageView.VISIBLE);
                btnReproducir.setVisibility(btnReproducir.VISIBLE);
                video_view.setVisibility(video_view.INVISIBLE);
                reziseVideo.setVisibility(reziseVideo.INVISIBLE);
                // The position is in milliseconds and is read before pausing, so
                // VideoScreenActivity can resume from the same spot. For example, 12500 resumes
                // 12.5 s into the clip.
                int pos = video_view.getCurrentPosition();
                // canPause is checked so pause is only requested when the player reports that it
                // is in a pausable state.
                if(video_view.canPause()){
                    video_view.pause();
                }
                Log.d("position::", "Value: " + pos);

                Intent intent7 = new Intent(getActivity(), VideoScreenActivity.class);
                intent7.putExtra(VideoScreenActivity.POSITION, pos);
                intent7.putExtra(VideoScreenActivity.TIPO, VideoScreenActivity.VIDEO_7);
                startActivity(intent7);
            }
        });

        btnClose=(RelativeLayout)rootView.findViewById(R.id.closeVideo);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClose.setVisibility(btnClose.INVISIBLE);
                reziseVideo.setVisibility(reziseVideo.INVISIBLE);
                imageView.setVisibility(imageView.VISIBLE);
                btnReproducir.setVisibility(btnReproducir.VISIBLE);
                video_view.setVisibility(video_view.INVISIBLE);
               if(video_view.canPause()){
                    video_view.pause();
                }

            }
        });



                // The empty listener makes the preview image consume taps without doing anything.
                imageView =(ImageView)rootView.findViewById(R.id.imageView3);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        return rootView;
    }

    /**
     * Resets the page to its preview state on every pause, so returning to the page shows the
     * still image and play label rather than a half-played video.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause:::::","Se pause.");

        btnClose.setVisibility(btnClose.INVISIBLE);
        imageView.setVisibility(imageView.VISIBLE);
        reziseVideo.setVisibility(reziseVideo.INVISIBLE);
        btnReproducir.setVisibility(btnReproducir.VISIBLE);
        video_view.setVisibility(video_view.INVISIBLE);

        if (video_view.canPause()) {
            video_view.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("onPause:::::","Stop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onPause:::::","Destroy.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onPause:::::","Destroy view.");
    }

    /**
     * JavaScript is enabled before the embed page loads. The query string asks for autoplay at
     * small quality, and the id is appended to the URL without any escaping.
     */
    public void loadVideo(String youtubeId){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl("http://www.youtube.com/embed/" + youtubeId + "?autoplay=1&vq=small");
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * After destroy the WebView must not be used again, so no loadVideo call may follow this on
     * the same instance.
     */
    public void closeVideoView(){
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }

}
