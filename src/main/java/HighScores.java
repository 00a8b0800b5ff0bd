/*
 * Keeps a ten-entry high score table, sorted highest first, with names, in a record store named
 * "scores", and asks the player for a name in a TextBox. loadScores reads record 1, or fills
 * defaults when the store is empty; insertScore finds the slot, prompts for a name, shifts lower
 * entries down and calls saveScores, which writes the whole table plus the last player name back
 * as one record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

public class HighScores {
    
    static final String DEFAULT_NAME="zQ";
    static final byte MAX_SCORES=10;
    public static String playerName="";
    /**
     * Written in handleCommand from the command callback and read by the wait loop in promptName;
     * volatile makes that write visible to the loop.
     */
    private static volatile boolean nameEntered=false;
    
    static String[] names=new String[MAX_SCORES];
    
    private HighScores() {        
    }
    public static Command okCommand;
        static int[] scores=new int[MAX_SCORES];        
        private static boolean loaded=false;
        private static RecordStore recordStore;
    /** Returns index in highscore chart if entered, or -1 if the score is too low */
    static int insertScore(int score) {
        // A score equal to the lowest entry is not entered; with the default zeros, a score of 0
        // returns -1 without a prompt.
        if(score<=scores[MAX_SCORES-1]) return -1;
        promptName();
        int i=0;
        while(i<MAX_SCORES) {
            if(score>scores[i]) {
                // Shifts entries i through 8 down by one and drops the last; for i=2 it copies 8
                // to 9 first, then 7 to 8, down to 2 to 3, so no entry is overwritten before it is
                // copied.
                int g=MAX_SCORES-2;
                while(g>=i) {
                    scores[g+1]=scores[g];names[g+1]=names[g];
                    g--;
                }
                break;
            }
            i++;            
        }
        
        // The loop always breaks, since the score at least beats the last entry, so i is below
        // MAX_SCORES here.
        scores[i]=score;names[i]=playerName;
        HighScores.saveScores();
        return i;
    }

    public static void handleCommand(Command c, Displayable d) {
	if (c == okCommand ) {                     
	    playerName=    ((TextBox)d).getString();
            
            if(playerName.equals(DEFAULT_NAME))playerName=playerName+" ";//keep entered name distinct from the default name
            
	    nameEntered=true;
	    Display.getDisplay(Game.midlet).setCurrent(Game.canvas);
	}
    }

    // ------------------------------------
    public static void promptName() {
       // The pressed key is cleared before and after the prompt so the game does not act on it.
       Game.pressedKey=-1;
       nameEntered=false;
       // Pre-filled with the last name, limited to 8 characters, constraint 0 allowing any text.
       Displayable form=new TextBox(Game.enterNameText,playerName,8,0);
              if(okCommand==null)okCommand=new Command
                (Game.okText,Command.OK,1);		    
       form.addCommand(okCommand);
       form.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
		handleCommand(c,d);
	    }
	});
       Display.getDisplay(Game.midlet).setCurrent(form);
       while(!nameEntered){} ;
       Game.pressedKey=-1;
    }
    
    
    static void loadScores() {
       try {    
       recordStore = RecordStore.openRecordStore("scores",true);
      // An empty store means no saved table: every slot becomes 0 with DEFAULT_NAME, and nothing
      // is written until the first save.
      if(recordStore.getNumRecords()==0) {
            for(int t=0;t<MAX_SCORES;t++) {
                scores[t]=0;names[t]=DEFAULT_NAME;//use default name as flag if not found
}          
recordStore.closeRecordStore();
return;
          }
      
       // Record layout is ten pairs of int score and UTF name, then the player's UTF name, the
       // same order saveScores writes.
       byte[] b = recordStore.getRecord(1);
            ByteArrayInputStream bais =  new ByteArrayInputStream(b);
            DataInputStream in = new DataInputStream(bais);
          
             for(int f=0;f<MAX_SCORES;f++) {
            scores[f]=in.readInt();
            names[f]=in.readUTF();
          }
             
             HighScores.playerName=in.readUTF();
             
       in.close();  
        recordStore.closeRecordStore();
			} catch(Exception e) { return;
			}
    }
    
    static void saveScores() {
	try {    
       recordStore = RecordStore.openRecordStore("scores",true);
      
           ByteArrayOutputStream baos = new ByteArrayOutputStream();    
            DataOutputStream out = new DataOutputStream(baos);
            
            for(int f=0;f<MAX_SCORES;f++) {
            out.writeInt(scores[f]);
            out.writeUTF(names[f]);
          }
             
            out.writeUTF(HighScores.playerName);
            
            byte[] buffer = baos.toByteArray();           
            out.close();
            int n=recordStore.getNumRecords();
            
          // The first save adds the record, which gets ID 1 in a new store; later saves overwrite
          // record 1, the one loadScores reads.
          if(n==0) {
             recordStore.addRecord(buffer,0,buffer.length);
          }
          else {
              recordStore.setRecord(1,buffer,0,buffer.length);  
          }
          
              recordStore.closeRecordStore();
                    
			} catch(Exception e) {
			}
		}
}
