/*
 * Holds one shared java.util.Random for the program to draw from.
 */
import java.util.Random;

public class RNG {

    static Random random = new Random();

}
