import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;

public class Translator {

    private DataInputStream reader;
    private Hashtable strings=new Hashtable();

    public Translator() {
        try {
            // Reads UTF strings until EOFException; a missing resource or other error is printed
            // and keeps the entries read so far.
            reader=new DataInputStream(Game.midlet.getClass().getResourceAsStream("/data/translate"));

            String current="",key,value;
            try {
                while((current=reader.readUTF())!=null) {
                   
                    int pos=current.indexOf(':');
                   

                   if(pos>-1) {
                        key=current.substring(0,pos);
                      
                        // The value starts two characters after the colon, e.g. "title: Hi" gives
                        // "Hi"; strings without a colon are skipped, and a repeated key keeps its
                        // last value; a colon with nothing after it gives an empty value.
                        value=pos+2<current.length()?current.substring(pos+2,current.length()):"";
                       
                        strings.put(key,value);
                    }
                }
            }
            catch(EOFException e) { }
            finally { reader.close(); }
            reader=null;
            System.gc();
        }
        catch(Exception e) {
            System.out.println(e);
        }
    }
    public String translate(String key){
        // Unknown keys return null.
        return (String)strings.get(key);
    }
}
