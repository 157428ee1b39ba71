package com.melnofen.android.core.error;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logger;

/**
 * A DialogFragment that shows the title, message and up to three buttons configured for an
 * error code.
 */
public class ErrorDialogFragment extends DialogFragment 
{
    protected int errorCode = 1001;
    protected int firstButtonText;
    protected int secondButtonText;
    protected int thirdButtonText;
    protected int firstButtonListener = 0;
    protected int secondButtonListener = 0;
    protected int thirdButtonListener = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Get dialog parameters for error message selection
        final Bundle errorArgument = getArguments();
        if(errorArgument != null)
        {
            errorCode = errorArgument.getInt("ERROR_CODE");
        }
        else
        {
            Logger.error("No arguments were passed to BbErrorDialog!");
            errorCode = 1001;
        }

        // Get button configuration for this error code
        Bundle buttonConfig = getButtonConfig();
        if(buttonConfig != null)
        {
            firstButtonText = buttonConfig.getInt("FIRST_BUTTON_TEXT");
            secondButtonText = buttonConfig.getInt("SECOND_BUTTON_TEXT");
            thirdButtonText = buttonConfig.getInt("THIRD_BUTTON_TEXT");
            firstButtonListener = buttonConfig.getInt("FIRST_BUTTON_LISTENER");
            secondButtonListener = buttonConfig.getInt("SECOND_BUTTON_LISTENER");
            thirdButtonListener = buttonConfig.getInt("THIRD_BUTTON_LISTENER");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.error_dialog, container);
                
        Context context = view.getContext();
        
        // Set the title
        String title = getErrorTitle();
        getDialog().setTitle(title);

        // Set the message
        String message = getErrorMessage();
        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText(message);

        // Get the first button for this error code
        Button firstButton = (Button) view.findViewById(R.id.first_button);
        if(firstButton != null)
        {
        	if(firstButtonText > 0)
        	{
        		firstButton.setText(context.getString(firstButtonText));
        	}
        	else
        	{
        		firstButton.setText(context.getString(R.string.ok));
        	}
        	
            if(firstButtonListener != 0)
            {
                firstButton.setOnClickListener( createClickListener(firstButtonListener) );
            }
        }
        
        // If the second button text and action are set, show the button
        Button secondButton = (Button) view.findViewById(R.id.second_button);
        if(secondButton != null)
        {
	        if(secondButtonText > 0 && secondButtonListener != 0)
	        {
	            secondButton.setText(context.getString(secondButtonText));
	            secondButton.setOnClickListener( createClickListener(secondButtonListener) );
	            secondButton.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	            secondButton.setVisibility(View.GONE);
	        }
        }
        
        // If the third button text and action are set, show the button
        Button thirdButton = (Button) view.findViewById(R.id.third_button);
        if(thirdButton != null)
        {
	        if(thirdButtonText > 0 && thirdButtonListener != 0)
	        {
	            thirdButton.setText(context.getString(thirdButtonText));
	            thirdButton.setOnClickListener( createClickListener(thirdButtonListener) );
	            thirdButton.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	            thirdButton.setVisibility(View.GONE);
	        }
        }
        
        return view;
    }
    
    /**
     * @return the title text for the error code
     */
    protected String getErrorTitle()
    {
        return getActivity().getString(ErrorResources.getErrorTitle(errorCode));
    }
    
    /**
     * @return the message text for the error code
     */
    protected String getErrorMessage()
    {
        return getActivity().getString(ErrorResources.getErrorMessage(errorCode));
    }
    
    /**
     * Get a dialog button configuration used for displaying the dialog
     * @return a Bundle with default values
     */
    protected Bundle getButtonConfig()
    {
        return ErrorResources.getButtonConfig(errorCode);
    }
    
    /**
     * Create a click listener for this dialog
     * @param listenerCode
     * @return the listener, or null for an unknown listener code
     */
    protected View.OnClickListener createClickListener(int listenerCode)
    {
        return ClickListenerFactory.createListener(listenerCode, this, getActivity());
    }
    
    /**
     * Creates the click listeners for the dialog buttons from a listener code.
     */
    public static class ClickListenerFactory 
    {
        protected static View.OnClickListener createListener(int listenerCode, ErrorDialogFragment dialog, FragmentActivity activity)
       	{
       		View.OnClickListener clickListener = null;
       		
       		// Create the click listener depending on the listener code
       		switch(listenerCode)
       		{
                case 101:
                    clickListener = new DismissClickListener(dialog);
                    break;
                case 102:
                    clickListener = new FinishActivityClickListener(dialog, activity);
       				break;
                case 103:
                    clickListener = new WirelessSettingsClickListener(dialog, activity);
       				break;
                case 104:
                    clickListener = new ReloadDataClickListener(dialog, activity);
                    break;
       			default:
       				// The specified listenerCode is invalid
       				Logger.error("Called ErrorClickListener.getListener with an unimplemented listenerCode");
       				break;
       		}
       		
       		return clickListener;
       	}
    }
}
