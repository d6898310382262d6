/*
 * Builds and shows, at construction, a five-star rating dialog with half-star steps preset to the
 * given rating. The OK button is enabled only while the bar reads one star or more. Pressing OK
 * sends USERRATING_POPUP_MSG with arg1 USERRATING_POPUP_CHANGE and the chosen rating as obj to the
 * listener handler, while Cancel just dismisses the dialog. show, cancel, dismiss and isShowing
 * act on the created dialog.
 */
package com.pelvatix.fiosmobile.mm.userrating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;

/**
 * @class UserRatingPopup
 * 
 */
public class UserRatingPopup
{

    /**
     * `what` and arg1 values of messages sent to the listener handler.
     */
    public static final int USERRATING_POPUP_MSG = 31110000;
    public static final int USERRATING_POPUP_CHANGE = 31110001;
    public static final int USERRATING_POPUP_NOCHANGE = 31110002;
    
    
    public static final int NumberOfStars = 5;
    
    /**
     * With five stars, this step allows the ratings 0, 0.5, 1, ... 5.
     */
    private float m_stepSize = 0.5f;
    
    private Context m_context = null;
    private float m_rating;
    private Handler m_listenerHandler = null;
    private FiOSAlertDialog.Builder m_builder = null;
    private RatingBar m_ratingBar = null;
    private Dialog m_dialog = null;
    
    public UserRatingPopup( Context context, Handler listener, float rating  )
    {
        m_context = context;
        m_listenerHandler = listener;
        m_rating = rating;

        m_builder = new FiOSAlertDialog.Builder( m_context );
        
        LayoutInflater  inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.msv_userrating_popup_dlg, null);
        m_builder.setContentView(content);

        m_ratingBar = (RatingBar)content.findViewById(R.id.rating_bar_large);
        m_ratingBar.setRating(m_rating);
        m_ratingBar.setNumStars(NumberOfStars);
        m_ratingBar.setStepSize(m_stepSize);
        // Attached after setRating, so the starting rating does not pass through this check.
        m_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            
            @SuppressWarnings("deprecation") 
            @Override
            public void onRatingChanged( RatingBar ratingBar, float rating,
                    boolean fromUser )
            {
                if ( m_builder.getPositiveButton() != null )
                {
                    // The OK button is disabled for ratings below one star, i.e. 0 or 0.5.
                    if ( rating < 1 )
                    {
                        m_builder.getPositiveButton().setEnabled( false );
                    }
                    else
                    {
                        m_builder.getPositiveButton().setEnabled( true );
                    }
                }
                
            }
        });
        m_builder.setPositiveButton( m_context.getString(R.string.btn_str_OK) ,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Read after dismiss from the bar itself, e.g. three and a half stars
                        // gives 3.5f.
                        m_rating = m_ratingBar.getRating();
                        processClickEvt( USERRATING_POPUP_CHANGE );
                    }
                });

        m_builder.setNegativeButton(m_context.getString(R.string.btn_str_cancel),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        
        m_dialog = m_builder.create();

        // The cancel button starts enabled and stays so; a rating change only affects OK.
        if ( m_builder.getNegativeButton() != null )
        {
            m_builder.getNegativeButton().setEnabled( true );
        }
        // The dialog appears as soon as the popup is constructed; show() redisplays it later.
        m_dialog.show();
    }

    /**
     * Does nothing without a listener; the float m_rating is boxed to a Float in obj.
     */
    protected void processClickEvt( int arg1 )
    {
        if ( m_listenerHandler != null )
        {
            Message msg = Message.obtain();
            msg.what = USERRATING_POPUP_MSG;
            msg.arg1 = arg1;
            msg.obj = m_rating;
            m_listenerHandler.sendMessage( msg );
        }
    }
    
    public void show()
    {
        if ( m_dialog != null )
        {
            m_dialog.show();
        }
    }

    /**
     * Dialog.cancel runs any cancel listener and then dismisses, unlike dismiss().
     */
    public void cancel()
    {
        if ( m_dialog != null )
        {
            m_dialog.cancel();
        }
    }

    public boolean isShowing()
    {
        // False when no dialog exists.
        return m_dialog != null ? m_dialog.isShowing() : false;
    }

    public void dismiss()
    {
        if ( m_dialog != null )
        {
            m_dialog.dismiss();
        }
    }
    
    
    
}
