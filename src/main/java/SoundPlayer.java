import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.StopTimeControl;
import javax.microedition.midlet.MIDlet;

/** A sound player class, which loads sound resources and plays segments of them
 * using javax.microedition.media.* functionality. */
public final class SoundPlayer
{
	private boolean started=false;
	
	/** A flag which can be used to mute all sounds; sound calls are ignored while it is false. */
    public static boolean soundEnabled=false; 
    public static boolean vibrateEnabled=false;

	  public  Player[] players;
    
    
	private Player currentPlayer;
  
	private boolean paused;
	
	
	private int timeOffset=1;
	
	private static Canvas canvas;
	
    private static MIDlet midlet;
    private int currentPosition=-1;
    
    /**Offsets for each event of all components. First index is for given component, second is for event*/
    public static long[][] segmentTimes;
    
    
    public SoundPlayer(MIDlet m,Canvas c,String[] sndResFilenames,long[][] segments)
	{
    	
    	// midlet and canvas are static and set by the latest constructor; vibrate relies on them.
    	midlet=m;
    	canvas=c;
  		// Static, so the latest SoundPlayer replaces it for all; row k belongs to players[k].
  		segmentTimes=segments;
     players=new Player[sndResFilenames.length];
   for(int i=0;i<sndResFilenames.length;i++) {
	   players[i]=loadPlayer(sndResFilenames[i]);
	}

	}

	/**
	 * Loads the named sound resource, trying each supported extension and
	 * content type in turn, and returns a realized player or null.
	 */
 
	public Player loadPlayer(String filename)
	{
		Player player=null;
		String[] encs_loc={"audio/midi",
				"audio/amr",
				"audio/x-wav",
	"audio/mmf"
		};
		
String[] exts_loc={".mid"
		,".amr"
		,".wav"
,".mmf"
};

		// Tries .mid, .amr, .wav and .mmf with the matching content type in order; the first
		// player that realizes wins, otherwise null.
		for (int i=0;player==null && i<encs_loc.length; i++) 
		{		
			try 
			{  	
				player=Manager.createPlayer( 
						getClass().getResourceAsStream(filename+exts_loc[i])
						,  encs_loc[i] );
				player.realize();
				
			} 
			catch (Exception e) { player=null; }
			
	}
		if(player==null) {
			System.out.println("Not found: "+filename );
		return null;
		}
		
		return player;
	}
 

	public void stop()
	{
		releasePlayer();
	 
		paused=false;
		
		for(int i=0;players!=null && i<players.length;i++) {
			if(players[i]!=null) players[i].close();
		}
		players=null;
	
		// Errors from joining are ignored.
		try {
	stopThread.join();	 
	 
		} catch(Exception e){};
		stopThread=null;
	}


	/** Returns true if the current player is started, or if timeOffset is -1. */
	public boolean isFinished()
	{
	    if (currentPlayer!=null) 
	    {
	    	
	    	// timeOffset -1 reports true without checking state; with no current player the result
	    	// is false.
	    	if(timeOffset==-1) return true;
	        if ( currentPlayer.getState()==Player.STARTED    )
	        {
	            return true;
	        }
	    }
	 
	    return false;
	}

	/**
	 * Starts the segment at currentPosition; returns false if a player is
	 * already started or the start failed.
	 */
	 
	private boolean playFromPosition() { 
		// A request while a segment plays is dropped, not queued.
		if(currentPlayer!=null) {
			 if (currentPlayer.getState()==Player.STARTED  )
			 return false;//ignore 
		}
		
 		int k; 
 		// currentPosition indexes all rows in sequence; e.g. rows of 3 and 4 segments, position 5
 		// selects players[1], segment 2. Positions past the total run off the array.
 		for(k=0;true;k++) {
 			if(currentPosition<segmentTimes[k].length) break;
 			currentPosition-=segmentTimes[k].length;
 		}
 		// Switching players stops and deallocates the old one first; prefetch errors are ignored.
 		if(currentPlayer!=players[k]) {
 			releasePlayer();
 			currentPlayer=players[k];
  try {
  currentPlayer.prefetch();
  
}
catch (Exception e) { }
 		}
		try {
		currentPlayer.setMediaTime(segmentTimes[k][currentPosition]);
		} catch (Exception e) {};
			StopTimeControl stc = (StopTimeControl) currentPlayer.getControl("StopTimeControl");
		
		// Stops 1000 microseconds past the next segment's start; no stop time is set for the last
		// segment of a row.
		if(
				stc!=null
				&&	(currentPosition+1<segmentTimes[k].length)) {
			stc.setStopTime(segmentTimes[k][currentPosition+1]+1000);
		}
try {
		currentPlayer.start();
	;
		} catch(Exception e) {
			// A failed start releases the player and reports false.
			releasePlayer();
			return false;
		}
		
		return true;
	}
		
	private Thread stopThread;  
    
    /** Plays the segment with the given overall index. */

	public void playSegment(int offset,int timeOff) 
	{
		// Nothing happens while sound is off, not even storing timeOffset.
		if(!soundEnabled) return; 
timeOffset=timeOff;
		
		currentPosition=offset;
		 
		
		playFromPosition();
		
		started=true;
		 
	}


	public void onEvent(String event) {
		
	}
	
 
	public void releasePlayer()
	{
 
		// Does nothing without a current player; stop is tried only when started, deallocate
		// always.
		if(currentPlayer!=null)
		{
				if ( currentPlayer.getState()==Player.STARTED )
				{
				
					try {
				currentPlayer.stop();
					}catch (Exception e) {
					} 
				} 
				currentPlayer.deallocate();
			
				currentPlayer=null;
		}
	}

	public static void vibrate(int duration) {
		if (vibrateEnabled) {
			try {
			Display.getDisplay(midlet).vibrate(duration);
			} catch (Exception e) {
			}
		}
	}
}
