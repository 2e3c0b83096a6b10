/*
 * Plays one media source at a time in a PlayerView that is inflated once from a layout and reused
 * for every video. initPlayer2 stores the source and listeners and clears the error flag, then
 * startPlayVideo2 releases any previous player, builds a fresh one, binds it to the view, prepares
 * the source and seeks or starts it. A listener registered on each new player turns its state
 * changes into PlayerListener callbacks. The private playWhenReady and muted flags outlive player
 * rebuilds, and once ON_DESTROY has fired, later initPlayer2 calls do nothing.
 */
package com.norrovex.app.helper

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView

/**
 * onDestroy only runs automatically if an owner's Lifecycle has this object added as an observer.
 */
class VideoPlayerHelper(private val context: Context,layoutId: Int) : LifecycleObserver {
    val playerView: PlayerView
    /**
     * Set only by initPlayer2, which must run before startPlayVideo2 reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentVideoLink: MediaSource
    private var exoPlayer: SimpleExoPlayer? = null
    private val tag = VideoPlayerHelper::class.java.simpleName
    private var playerListener: PlayerListener? = null
    /**
     * Cleared by each initPlayer2 call, so only the first playback error per video reaches
     * onError.
     */
    var errorReported = false
        private set
    private var muted = false
    /**
     * The playback state this helper last asked for; play and pause compare against it and only
     * call the player when it differs.
     */
    private var playWhenReady = false
    private var visibilityListener: PlayerControlView.VisibilityListener? = null
    private var destroyed = false

    init {
        // The layout's root must be a PlayerView, or the cast throws ClassCastException.
        playerView = LayoutInflater.from(context).inflate(layoutId,null,false) as PlayerView
    }

    /**
     * A container with exactly two children loses the one at index 0, so [oldView, overlay]
     * becomes [playerView, overlay] and the player view stays beneath the overlay.
     */
    fun attachPlayerView(view: FrameLayout): PlayerView {
        if (view.childCount == 2) {
            view.removeViewAt(0)
        }
        view.addView(playerView, 0)
        return playerView
    }

    fun stopPlayer() {
        pause()
        if (player != null) {
            // stop(true) also resets the player, dropping the prepared source and position.
            player!!.stop(true)
        }
    }

    /**
     * Position is in milliseconds and decides whether to seek, to autoplay, or neither.
     */
    private fun startPlayVideo2(position: Long) {
        Log.d(tag, "startPlayVideo() called with: position = [$position]")
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        val builder = DefaultLoadControl.Builder()
        // Keeps 60000 ms (60 s) of media behind the playhead, trimmed back to a keyframe.
        builder.setBackBuffer(60000, true)
        val loadControl = builder.createDefaultLoadControl()
        exoPlayer = SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context)).setTrackSelector(trackSelector).setLoadControl(loadControl).build()
        if (playerView.player != exoPlayer) {
            playerView.player = exoPlayer
        }
        playerView.setControllerVisibilityListener(visibilityListener)
        // player reads playerView.player, which is the instance built just above.
        if (player != null) {
            player!!.addListener(object : Player.EventListener {
                override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
                override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    Log.d(tag, "onPlayerStateChanged() called with: playWhenReady = [$playWhenReady], playbackState = [$playbackState]")
                    if(playerListener != null) {
                        when {
                            playbackState == Player.STATE_ENDED -> {
                                setLoading(false)
                                playerListener?.onEnded()
                            }
                            // Idle is reported only while this helper still wants playback.
                            playbackState == Player.STATE_IDLE && this@VideoPlayerHelper.playWhenReady -> playerListener?.onIdle()
                            playbackState == Player.STATE_BUFFERING -> playerListener?.onBuffering()
                            playbackState == Player.STATE_READY -> {
                                // The flag takes the player's value before play(): if the player
                                // reports false, the flag becomes false, so play() sets both to
                                // true; if it reports true, play() does nothing.
                                if (this@VideoPlayerHelper.playWhenReady) {
                                    this@VideoPlayerHelper.playWhenReady = playWhenReady
                                    play()
                                }
                                // onReady fires only when the player itself will play.
                                if (playWhenReady) {
                                    setLoading(true)
                                    playerListener!!.onReady()
                                }
                            }
                        }
                    }
                }

                override fun onPlayerError(e: ExoPlaybackException) {
                    if (!errorReported) {
                        errorReported = true
                        playerListener?.onError(e.message)
                    }
                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
                override fun onSeekProcessed() {}
                override fun onRepeatModeChanged(repeatMode: Int) {}
                override fun onLoadingChanged(isLoading: Boolean) {}
                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
                override fun onPositionDiscontinuity(reason: Int) {}
            })
        }
        // Both resets start the new source from its default position with cleared state.
        exoPlayer?.prepare(currentVideoLink, true, true)
        // Position 0 autoplays, positions above 20 ms seek without starting, and 1 to 20 ms do
        // neither.
        if (position > 20) {
            player?.seekTo(position)
        }
        if (position == 0.toLong()) {
            play()
        }
        // A new player starts at full volume, so the stored mute is applied again.
        if (muted) {
            mute()
        }
    }

    val player: Player?
        get() = playerView.player

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destroyed = true
        stopPlayer()
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
    }

    /**
     * After destruction it returns before storing anything, so no player is rebuilt.
     */
    fun initPlayer2(videoLink: MediaSource, position: Long, visibilityListener: PlayerControlView.VisibilityListener, playerListener: PlayerListener) {
        Log.d(tag, "initPlayer() called with: videoModel = [" + "nop" + "], videoLink = [" + videoLink + "], position = [" + position + "]")
        if (destroyed) {
            return
        }
        this.currentVideoLink = videoLink
        this.visibilityListener = visibilityListener
        this.playerListener = playerListener
        errorReported = false
        startPlayVideo2(position)
    }

    val isPlayerReady: Boolean
        get() = if (player != null) {
            player!!.playWhenReady
        } else true

    fun mute() {
        // With no player the call changes nothing, and muted stays false.
        if (exoPlayer != null) {
            exoPlayer!!.volume = 0.0f
            muted = true
        }
    }

    fun pause() {
        if (player != null && playWhenReady) {
            playWhenReady = false
            player!!.playWhenReady = false
        }
    }

    fun play() {
        if (player != null && !playWhenReady) {
            playWhenReady = true
            player!!.playWhenReady = true
        }
    }

    fun setLoading(b: Boolean) {

    }

    /**
     * Callbacks are fed by the state listener registered in startPlayVideo2.
     */
    interface PlayerListener {

        fun onReady()

        fun onEnded()

        fun onBuffering()

        fun onError(message: String?)

        fun onIdle()

    }
}
