/*
 * Downloads a web page on a background OkHttp call, scans its raw text for storm links, and turns
 * each link into a LayerData added to layerList. newInstance stores the URL in the arguments, and
 * onAttach records the host as the ParserCallback. onCreate starts the request only when the
 * arguments, the callback and the app singleton are all present, so the host must implement
 * ParserCallback before the fragment is created. The fragment is retained across configuration
 * changes, and both the success and the failure paths set loadedData and notify the callback when
 * one is attached.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class KMLParserFragment extends Fragment
{
	/**
	 * Implemented by the host activity to learn that the download and scan have finished, whether
	 * they succeeded or failed.
	 */
	interface ParserCallback
	{
		void onTaskCompleted();
	}

    /**
     * Null when the host doesn't implement ParserCallback or after onDetach, so every notification
     * checks it first.
     */
    private ParserCallback mCallback;
    /**
     * Set to true once the request has finished, even when no storms were found, so the host can
     * tell an empty result from one still loading.
     */
    public boolean loadedData;
    /**
     * Filled by the response callback, and kept alive across rotation because the fragment is
     * retained.
     */
    public final ArrayList<LayerData> layerList = new ArrayList<>();
    public KMLParserFragment() {}

    public static KMLParserFragment newInstance(String url)
    {
        KMLParserFragment fragment = new KMLParserFragment();

        Bundle args = new Bundle();
        // onCreate reads this key back, with an empty string as the default.
        args.putString("URL", url);
        fragment.setArguments(args);

        return(fragment);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
	    // Set to null rather than cast, so a host without the interface gets no notifications and
	    // onCreate skips the request.
	    mCallback = (context instanceof ParserCallback) ? (ParserCallback)context : null;
    }

    /*
     * Deprecated in API 23
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity)
    {
	    super.onAttach(activity);
	    // Below API 23 the platform calls only this overload. The cast throws ClassCastException
	    // if the activity doesn't implement ParserCallback.
	    if(Build.VERSION.SDK_INT < 23)
	    {
		    mCallback = (ParserCallback)activity;
	    }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the pending request and layerList across rotation instead
        // of starting over.
        setRetainInstance(true);
        Bundle args = getArguments();
	    NOAANowApp app = NOAANowApp.getInstance();
        // If any of these is missing, no request is made and loadedData stays false.
        if(args == null || mCallback == null || app == null)
        {
            return;
        }

        loadedData = false;
        String parseUrl = args.getString("URL", "");
        // The network callback holds only a weak reference, so a pending request doesn't keep a
        // discarded fragment alive.
        final WeakReference<KMLParserFragment> weakFragment = new WeakReference<>(this);

	    // Enqueue an asynchronous call to the KML server, with our handler tacked to the end
	    OkHttpClient okhttpClient = app.getOkhttpClient();
	    Request request = new Request.Builder().url(parseUrl).build();
        Call call = okhttpClient.newCall(request);
	    // OkHttp runs these callbacks on a background thread, so onTaskCompleted is called off the
	    // main thread.
	    call.enqueue(new Callback()
	    {
		    @Override
		    public void onFailure(final Call call, IOException e)
		    {
			    KMLParserFragment thisFragment = weakFragment.get();
			    // Notify only while the fragment is still attached to an activity.
			    if(thisFragment != null && thisFragment.isAdded())
			    {
				    if(thisFragment.mCallback != null)
				    {
					    loadedData = true;
					    thisFragment.mCallback.onTaskCompleted();
				    }
			    }
		    }

		    @Override
		    public void onResponse(final Call call, final Response response) throws IOException
		    {
			    KMLParserFragment thisFragment = weakFragment.get();
			    if(thisFragment != null)
			    {
				    {
					    try
					    {
						    // Scan the page text for storm links instead of parsing it as KML
			                String strMessage = response.body().string();
						    // Each match starts a storm link, which runs from here up to the next
						    // double quote, where the attribute value ends.
						    String searchString = "tc-bin/tc_home2.cgi?YEAR=";
						    int foundMarker;
			                // Searching resumes 8 characters past each match so the same link
			                // isn't found again, and the loop stops when there is no further
			                // match.
			                for(int searchIndex = 0; (foundMarker = strMessage.indexOf(searchString, searchIndex)) > 0;
						                searchIndex = foundMarker + 8)
			                {
				                int endOfLab = strMessage.indexOf("\"", foundMarker);
				                if(endOfLab > 0 && endOfLab > foundMarker)
				                {
					                // lab is the relative link, including the query parameters
					                // read below.
					                String lab = strMessage.substring(foundMarker, endOfLab);
					                String basinRaw;
					                int labMarker = lab.indexOf("BASIN=");
					                // Skip the 6 characters of "BASIN=". Parameters are split by
					                // the HTML-escaped "&amp;", so "BASIN=ATL&amp;" gives "ATL".
					                if(labMarker > 0 && (labMarker += 6) > 0)
					                {
						                int endBasinLoc = lab.indexOf("&amp", labMarker);
						                if(endBasinLoc > 0 && endBasinLoc > labMarker)
						                {
							                basinRaw = lab.substring(labMarker, endBasinLoc);
							                // Replace the basin code with a readable name
							                switch(basinRaw)
							                {
								                case "WPAC":
									                basinRaw = "Western Pacific Ocean";
									                break;
								                case "EPAC":
									                basinRaw = "Eastern Pacific Ocean";
									                break;
								                case "CPAC":
									                basinRaw = "Central Pacific Ocean";
									                break;
								                case "ATL":
									                basinRaw = "Atlantic Cyclone Basin";
									                break;
								                case "IO":
									                basinRaw = "Indian Ocean";
									                break;
								                case "SHEM":
									                basinRaw = "Southern Hemisphere";
									                break;
								                // Unknown basin codes are kept as their raw text.
								                default:
									                break;
							                }
						                }
						                else
						                {
							                basinRaw = null;
						                }
					                }
					                else
					                {
						                basinRaw = null;
					                }

					                // 11 is the length of "STORM_NAME="; as with the basin, the
					                // value must end at a following "&amp", or the link yields no
					                // layer.
					                labMarker = lab.indexOf("STORM_NAME=");
					                if(labMarker > 0 && (labMarker += 11) > 0)
					                {
						                int endStormNameLoc = lab.indexOf("&amp", labMarker);
						                if(endStormNameLoc > 0 && endStormNameLoc > labMarker)
						                {
							                String stormName = lab.substring(labMarker, endStormNameLoc);

							                // The literal text "null" marks an entry with no storm
							                // name, and such an entry is skipped.
							                if(!stormName.equals("null"))
							                {
								                // For a name "AB.CD" the layer title becomes "CD",
								                // while "AB.INVEST" keeps its full name.
								                int firstPointLoc = stormName.indexOf(".");
								                if(firstPointLoc > 0)
								                {
									                // Invest storms keep their full name
									                String shortName = stormName.substring(firstPointLoc + 1);
									                if(!shortName.toLowerCase().equals("invest"))
									                {
										                stormName = shortName;
									                }
								                }

								                // The relative link is prefixed with the site root
								                // to form the layer URL, and the basin name becomes
								                // the layer abstract.
								                String url = "https://www.nrlmry.navy.mil/" + lab;
												LayerData storm = new LayerData(stormName, url, basinRaw);
							                    thisFragment.layerList.add(storm);
							                }
						                }
					                }
				                }
			                }

				            // The flag is set and the callback notified even when no links were
				            // found.
				            loadedData = true;
						    if(thisFragment.mCallback != null)
							    thisFragment.mCallback.onTaskCompleted();
			            }
			            catch (Exception ex)
			            {
				            // An error while reading or scanning still completes the task, so the
				            // host is not left waiting, and links added before the error stay in
				            // layerList.
				            loadedData = true;
						    if(thisFragment.mCallback != null)
							    thisFragment.mCallback.onTaskCompleted();
			            }
				    }
			    }
			    // Releases the connection after the body has been read.
			    response.close();
		    }
	    });
    }

	@Override
	public void onDetach()
	{
		super.onDetach();

		// Cleared so that a late network callback doesn't call into a detached activity.
		mCallback = null;
	}
}
