/*
 * Shows the fifth wizard page, which plays a video packaged with the app or moves it to
 * VideoScreenActivity while keeping the playback position. onCreateView inflates the view, keeps
 * references in fields and registers handlers for play, close and resize. Play shows the video and
 * its two controls, while close, resize and onPause bring back the image and play button. Those
 * handlers read fields filled during onCreateView, so they need the view created first. loadVideo
 * and closeVideoView separately manage a WebView holding a YouTube embed.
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

public class bienvenido5 extends Fragment {
    private View rootView;
    private WebView webView;
    private TextView btnReproducir;

    /**
     * The single player for this page; play starts it, and close, resize and onPause pause it.
     */
    private VideoView video_view;
    /**
     * btnClose hides the video on this page, and reziseVideo hands it to the full video screen.
     */
    private RelativeLayout btnClose, reziseVideo;
    private ImageView imageView;

    public bienvenido5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // false keeps the inflater from attaching the view, leaving that to the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_bienvenido5, container, false);

        webView = rootView.findViewById(R.id.webView);
        btnReproducir = rootView.findViewById(R.id.btnReproducir);
        video_view = (VideoView) rootView.findViewById(R.id.video_view);

        // Video bundled as a raw resource
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_movilpyme5);
        // Built with the activity, which is available because the fragment is attached during view
        // creation.
        video_view.setMediaController(new MediaController(getActivity()));

        // Sets the video to play without starting it; the play button starts it.
        video_view.setVideoURI(uri);
        video_view.requestFocus();

        // btnClose, reziseVideo and imageView are assigned later in this method, and that is
        // enough because clicks only come after onCreateView returns.
        btnReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReproducir.setVisibility(View.INVISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                // GONE takes the image out of layout entirely; each reset path shows it again.
                imageView.setVisibility(View.GONE);

                reziseVideo.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.VISIBLE);

                // With nothing seeking to zero, a second play continues from the paused spot.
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

                // Read before pausing so the new screen starts where playback stopped. The value
                // is in milliseconds, e.g. 45 seconds in gives 45000.
                int position = video_view.getCurrentPosition();

                if(video_view.canPause())
                {
                    video_view.pause();
                }

                Log.d("position::","Value: "+ position);

                Intent myIntent = new Intent(getActivity(), VideoScreenActivity.class);
                myIntent.putExtra(VideoScreenActivity.POSITION, position);
                // VIDEO_5 marks which video VideoScreenActivity should play for this page.
                myIntent.putExtra(VideoScreenActivity.TIPO, VideoScreenActivity.VIDEO_5);

                startActivity(myIntent);
            }
        });


        btnClose = rootView.findViewById(R.id.closeVideo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onPause but on user request; the player keeps its position.
                btnClose.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);

                reziseVideo.setVisibility(View.INVISIBLE);
                video_view.setVisibility(View.INVISIBLE);

                // Only pauses if the player reports that pausing is possible.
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
        // Leaving the foreground, including through the resize handoff, returns the page to the
        // idle state for when the user comes back.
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
        // Only logs, with the tag onPause also uses, so the lifecycle reads as one sequence.
        super.onDestroyView();

        Log.d("onPause:::::", "Destroy view.");
    }

    public void loadVideo(String stringUrl) {
        // Using WebView
        webView.getSettings().setJavaScriptEnabled(true);
        // The embed page needs JavaScript for its player to work.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl("http://www.youtube.com/embed/"
                + stringUrl
                + "?autoplay=1&vq=small");

        webView.setWebChromeClient(new WebChromeClient());
    }

    public void closeVideoView() {
        // Cache and history are cleared before destroy(), since the WebView must not be touched
        // afterwards, loadVideo included.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }
}
