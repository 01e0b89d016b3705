/*
 * Shows a music player screen whose controls each send an action-tagged intent to PlayerService
 * through startService and never change playback themselves. When the creator asks for it, the
 * fragment also listens for local broadcasts on the update action, which carry duration, position
 * and playing state. Each update either swaps the play/pause icons, when the playing state has
 * changed, or refreshes the time labels and seek bar. A stop flag in the broadcast finishes the
 * host activity instead. The toolbar and close button call back into the host activity, which is
 * cast to ProductDetailContract.PlayMusicListener.
 */
package com.tallenex.educationalfilm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.util.PlayerService;

import java.util.Calendar;

import org.parceler.Parcels;

public class MusicPlayerFragment extends Fragment {

    public static final String FRAGMENT_NAME = MusicPlayerFragment.class.getName();

    private static final String KEY_AVATAR_EXTRA = "key_avatar_extra";

    private static final String KEY_REGISTER_RECEIVER_EXTRA = "key_register_receiver_extra";

    private static final String TAG = MusicPlayerFragment.class.getSimpleName();

    private ImageView ivForward, ivToggle, ivAvatar;

    private ImageView ivReplay;

    private TextView tvLength, tvPassedLength;

    private SeekBar mSeekBar;

    private UpdateBroadcastReceiver mBroadcastReceiver;

    private LocalBroadcastManager mBroadcastManager;

    private String avatar;

    private TextView tvToolbarTitle;

    private ImageView ivToolbarToggle;

    private ImageView ivToolbarClose;

    private ProductFile productFile;

    /**
     * Last playing state shown by the toggle icons. It starts false, so the icons are treated as
     * showing play until a broadcast reports playing.
     */
    private boolean previousState = false;

    /**
     * Puts the product file (wrapped with Parceler), the avatar and the receiver flag into the
     * arguments bundle, which onCreate reads back.
     */
    public static MusicPlayerFragment newInstance(ProductFile productFile,
                                                  String avatar,
                                                  boolean registerReceiver) {
        Bundle args = new Bundle();
        args.putParcelable(ProductFile.class.getName(), Parcels.wrap(ProductFile.class, productFile));
        args.putString(KEY_AVATAR_EXTRA, avatar);
        args.putBoolean(KEY_REGISTER_RECEIVER_EXTRA, registerReceiver);
        MusicPlayerFragment fragment = new MusicPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            productFile = Parcels.unwrap(getArguments().getParcelable(ProductFile.class.getName()));
            avatar = getArguments().getString(KEY_AVATAR_EXTRA);
            boolean registerReceiver = getArguments().getBoolean(KEY_REGISTER_RECEIVER_EXTRA);
            // Without this flag mBroadcastReceiver stays null, and onDestroy checks that before
            // unregistering, so the fragment then gets no position updates.
            if (registerReceiver) {
                // Get the LocalBroadcastManager
                mBroadcastManager = LocalBroadcastManager.getInstance(getContext());

                mBroadcastReceiver = new UpdateBroadcastReceiver();

                // Create the filter to get only certain broadcasts
                IntentFilter filter = new IntentFilter("com.tallenex.educationalfilm.action.update");

                // Register the receiver with the filter
                mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_music_player, container, false);
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.player_toolbar);
        toolbar.setOnClickListener(new OnToolbarClickListener());
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.player_toolbar_title);
        ivToolbarClose = (ImageView) toolbar.findViewById(R.id.player_toolbar_close);
        ivToolbarClose.setOnClickListener(new OnCloseClickListener());
        ivToolbarToggle = (ImageView) toolbar.findViewById(R.id.player_toolbar_toggle);
        ivToolbarToggle.setOnClickListener(new OnToggleClickListener());
        tvLength = (TextView) root.findViewById(R.id.player_length);
        tvPassedLength = (TextView) root.findViewById(R.id.player_passed_length);
        mSeekBar = (SeekBar) root.findViewById(R.id.player_progress);
        ivAvatar = (ImageView) root.findViewById(R.id.music_player_avatar);
        ivToggle = (ImageView) root.findViewById(R.id.player_toggle);
        ivToggle.setOnClickListener(new OnToggleClickListener());
        ivForward = (ImageView) root.findViewById(R.id.player_forward);
        ivForward.setOnClickListener(new OnForwardClickListener());
        ivReplay = (ImageView) root.findViewById(R.id.player_replay);
        ivReplay.setOnClickListener(new OnReplayClickListener());
        mSeekBar.setOnSeekBarChangeListener(new OnMusicSeekBarChangeListener());
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (productFile != null) {
            tvToolbarTitle.setText(productFile.getName());
        }
        // The avatar is optional. FIT_XY stretches the loaded image to fill the view whatever its
        // aspect ratio.
        if (!TextUtils.isEmpty(avatar)) {
            ivAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(getContext())
                    .load(avatar)
                    .into(ivAvatar);
        }
    }

    /**
     * A change of playing state is handled instead of a progress refresh, not as well as one. For
     * example, with previousState false a broadcast reporting playing only swaps the icons and
     * sets previousState to true. The labels and seek bar then move on the next broadcast with the
     * same state.
     */
    public void onBroadcastReceived(int duration, int currentPosition, boolean nowPlaying) {
        Log.d(TAG, "onBroadcastReceived() called with: duration = [" + duration + "], currentPosition = [" + currentPosition + "], nowPlaying = [" + nowPlaying + "]");
        if (previousState == nowPlaying) {
            checkLength(currentPosition, duration);
        } else {
            toggleResources(nowPlaying);
        }
    }

    /**
     * Only the action is set on the service's current intent, and the service decides whether to
     * pause or resume. The icons change later, when a broadcast reports the new state.
     */
    private void toggle() {
        Log.d(TAG, "toggle: call toggle intent");
        Intent intent = PlayerService.getCurrentIntent(getContext());
        intent.setAction("com.tallenex.educationalfilm.action.toggle");
        getActivity().startService(intent);
    }

    private void toggleResources(boolean nowPlaying) {
        Log.d(TAG, "toggleResources: previous : " + previousState + " , now : " + nowPlaying);
        ivToggle.setImageResource(nowPlaying ? R.drawable.ic_pause_white : R.drawable.ic_play_white);
        ivToolbarToggle.setImageResource(nowPlaying ? R.drawable.ic_pause_white : R.drawable.ic_play_white);
        previousState = nowPlaying;
    }

    /**
     * Sends the forward action only. How far playback jumps is left to the service.
     */
    private void forward10Seconds() {
        Intent intent = PlayerService.getCurrentIntent(getContext());
        intent.setAction("com.tallenex.educationalfilm.action.forward");
        getActivity().startService(intent);
    }

    private void replay10Seconds() {
        Intent intent = PlayerService.getCurrentIntent(getContext());
        intent.setAction("com.tallenex.educationalfilm.action.replay");
        getActivity().startService(intent);
    }

    /**
     * The seek bar's max is reset to the duration on every update, so its progress is in the same
     * milliseconds the service reports, and the seek handler sends that value back unchanged.
     */
    private void checkLength(int currentPosition, int duration) {
        tvPassedLength.setText(getUserFriendlyLength(currentPosition));
        tvLength.setText(getUserFriendlyLength(duration));
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(currentPosition);
    }

    /**
     * Clearing the calendar drops the current time, so only the given milliseconds are normalized
     * into fields. For example, 3725000 ms gives "1:2:5". Fields are not zero-padded, HOUR is the
     * 12-hour field, and the cast to int truncates values beyond int range.
     */
    public String getUserFriendlyLength(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.MILLISECOND, (int) milliseconds);
        return calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE)
                + ":" + calendar.get(Calendar.SECOND);
    }

    /**
     * The receiver was registered in onCreate, so it stays registered until the fragment is
     * destroyed, not only while its view exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Reads getExtras() without a null check. The stop flag is tested first, and missing position
     * extras default to 0 and not playing.
     */
    private class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onBroadcastReceive: ");
            boolean serviceStopped = intent.getExtras().getBoolean("key_service_stop_extra");
            if (serviceStopped) {
                Log.d(TAG, "onReceive: service stopped");
                // When the service stops, the whole host activity closes, not just this fragment.
                getActivity().finish();
            } else {
                int duration = intent.getExtras().getInt("key_duration_extra", 0);

                int currentPosition = intent.getExtras().getInt("key_current_position_extra", 0);

                boolean nowPlaying = intent.getExtras().getBoolean("key_now_playing_extra", false);

                onBroadcastReceived(duration, currentPosition, nowPlaying);
            }
        }
    }


    /**
     * A click anywhere on the toolbar asks the host to expand or collapse the player slider.
     */
    private class OnToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ProductDetailContract.PlayMusicListener playMusicListener = (ProductDetailContract.PlayMusicListener) getActivity();
            if (playMusicListener != null) {
                playMusicListener.toggleSlider();
            }
        }
    }

    private class OnToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            toggle();
        }
    }

    private class OnForwardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            forward10Seconds();
        }
    }

    private class OnReplayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            replay10Seconds();
        }
    }

    /**
     * When the player is expanded, the close button only collapses it. When it is already
     * collapsed, or the host is null, the stopforeground action goes to the service.
     */
    private class OnCloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ProductDetailContract.PlayMusicListener playMusicListener = (ProductDetailContract.PlayMusicListener) getActivity();
            if (playMusicListener != null && !playMusicListener.isPlayerCollapsed()) {
                playMusicListener.toggleSlider();
            } else {
                Intent intent = PlayerService.getCurrentIntent(getContext());
                intent.setAction("com.tallenex.educationalfilm.action.stopforeground");
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Progress changes during a drag are ignored, and only releasing the thumb sends one seek
     * action. Its value is in seek bar units, which checkLength keeps equal to the duration in
     * milliseconds.
     */
    private class OnMusicSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTrackingTouch: " + seekBar.getProgress());
            Intent intent = PlayerService.getCurrentIntent(getContext());
            intent.setAction("com.tallenex.educationalfilm.action.seek");
            intent.putExtra("key_seek_progress_extra", seekBar.getProgress());
            getActivity().startService(intent);
        }
    }

}
