/*
 * Shows one wizard page that plays a video bundled with the app and can hand playback over to
 * VideoScreenActivity. onCreateView inflates the layout, binds the views to fields and wires click
 * handlers that switch between two states. In the idle state the image and play button are shown,
 * and the video with its close and resize controls is hidden. In the playing state that is
 * reversed. The handlers and onPause read fields that onCreateView fills, so they rely on the view
 * having been created first. loadVideo and closeVideoView drive a separate WebView that embeds a
 * YouTube player by id.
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

public class bienvenido3 extends Fragment {

    private View rootView;
    private WebView webView;
    private TextView btnReproducir;

    /**
     * Plays the raw resource chosen in onCreateView; the same instance is paused by the close and
     * resize handlers and by onPause.
     */
    private VideoView video_view;
    /**
     * btnClose returns to the idle state in place, while reziseVideo leaves the page and continues
     * playback in VideoScreenActivity.
     */
    private RelativeLayout btnClose, reziseVideo;
    private ImageView imageView;

    public bienvenido3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_bienvenido3, container, false);

        webView = rootView.findViewById(R.id.webView);
        btnReproducir = rootView.findViewById(R.id.btnReproducir);

        video_view = (VideoView) rootView.findViewById(R.id.video_view);

        // Video bundled as a raw resource
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_movilpyme3);
        // getActivity() is non-null here because onCreateView runs while the fragment is attached;
        // the controller supplies the on-screen play, pause and seek controls.
        video_view.setMediaController(new MediaController(getActivity()));

        // Only sets the source; nothing plays until the play button calls start().
        video_view.setVideoURI(uri);
        video_view.requestFocus();


        // This listener reads btnClose, reziseVideo and imageView, which are assigned further
        // down. That works because a click can only arrive after onCreateView returns, so every
        // assignment must stay inside this method.
        btnReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReproducir.setVisibility(View.INVISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                // GONE, unlike INVISIBLE, also removes the image from layout; every path back to
                // the idle state sets it VISIBLE again.
                imageView.setVisibility(View.GONE);

                reziseVideo.setVisibility(View.VISIBLE);

                video_view.setVisibility(View.VISIBLE);
                // No path seeks back to zero, so after a close or pause start() resumes from where
                // the video stopped.
                video_view.start();
            }
        });

        reziseVideo = rootView.findViewById(R.id.reziseVideo);
        reziseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClose.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);

                video_view.setVisibility(View.INVISIBLE);
                reziseVideo.setVisibility(View.INVISIBLE);

                // The position is read in milliseconds before pausing. For example, 12.5 seconds
                // into playback gives 12500, which travels as the POSITION extra so
                // VideoScreenActivity can continue from there.
                int position = video_view.getCurrentPosition();

                if(video_view.canPause())
                {
                    video_view.pause();
                }

                Log.d("position::","Value: "+ position);

                Intent myIntent = new Intent(getActivity(), VideoScreenActivity.class);
                myIntent.putExtra(VideoScreenActivity.POSITION, position);
                // This page identifies its video to VideoScreenActivity with VIDEO_3.
                myIntent.putExtra(VideoScreenActivity.TIPO, VideoScreenActivity.VIDEO_3);

                startActivity(myIntent);
            }
        });


        btnClose = rootView.findViewById(R.id.closeVideo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as onPause but started by the user; the player keeps its position, so
                // the next play resumes there.
                btnClose.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);

                reziseVideo.setVisibility(View.INVISIBLE);
                video_view.setVisibility(View.INVISIBLE);

                // Skips pause() when the player reports it cannot pause.
                if(video_view.canPause())
                {
                    video_view.pause();
                }
            }
        });

        imageView = rootView.findViewById(R.id.imageView3);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        // Runs when the fragment leaves the foreground, including after reziseVideo starts
        // VideoScreenActivity, so coming back shows the still image and play button.
        super.onPause();

        Log.d("onPause:::::", "Se pause.");

        btnClose.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        btnReproducir.setVisibility(View.VISIBLE);

        reziseVideo.setVisibility(View.INVISIBLE);
        video_view.setVisibility(View.INVISIBLE);

        if(video_view.canPause())
        {
            video_view.pause();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("onPause:::::", "Stop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("onPause:::::", "Destroy.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only logs, using the same tag as onPause, so one log filter shows the whole lifecycle
        // sequence.
        Log.d("onPause:::::", "Destroy view.");
    }

    public void loadVideo(String stringUrl) {
        // Using WebView
        webView.getSettings().setJavaScriptEnabled(true);
        // The embedded player page needs JavaScript to run.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl("http://www.youtube.com/embed/"
                + stringUrl
                + "?autoplay=1&vq=small");

        webView.setWebChromeClient(new WebChromeClient());
    }

    public void closeVideoView() {
        webView.clearCache(true);
        webView.clearHistory();
        // After destroy() no method of webView may be called, including loadVideo, which is why
        // cache and history are cleared first.
        webView.destroy();
    }
}
