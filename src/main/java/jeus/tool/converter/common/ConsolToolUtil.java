/*
 * Blocks on a console prompt until the user answers y to go on, or n to end the JVM.
 */
package jeus.tool.converter.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;

import jeus.util.logging.JeusLogger;

public class ConsolToolUtil {


public static void checkContinue(){
           
        BufferedReader bf = new BufferedReader(new InputStreamReader(System.in));
        String s;
        while(true) {
                System.out.print("continue(y) or quit(n)? ");
                // Reset on each pass, so a failed read leaves s null and never reuses the earlier
                // answer.
                s = null;
                try{
                        s = bf.readLine();
                }catch(IOException e){
                	JeusLogger.getLogger("jeus.converter").log(Level.SEVERE, "", e);
                }
                // Answers are matched ignoring case. End of input and a failed read both exit like
                // n. Any other answer, blank included, prompts again.
                if (s == null || s.equalsIgnoreCase("n")) System.exit(0); 
                else if (s.equalsIgnoreCase("y")) break;
        }
}

}
