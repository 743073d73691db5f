// This class is drawing random numbers from a table of random values

class RandomIntGenerator
{
  /**
   * The static table is filled once when the class loads and is shared by every generator.
   */
  private static final int BUFFER_SIZE = 101;

  public RandomIntGenerator( int start, int end )
  {
    low = start;
    high = end;
  }

  public int draw()
  {
    // The range holds high - low + 1 values, so for 2 to 5 a drawn 0.9 gives 2 + (int)(4 * 0.9) =
    // 5, and the check below caps the result at high.
    int value = low + (int)( ( high - low + 1 ) * nextRandom() );
    if( value > high )
      value = high;
    return( value );
  }

  private static double nextRandom()
  {
    double returnValue;
    int nextIndex;

    nextIndex = (int)( Math.random() * BUFFER_SIZE );
    if( nextIndex == BUFFER_SIZE )
      nextIndex = BUFFER_SIZE - 1;

    returnValue = buffer[ nextIndex ];

    // The slot just read gets a fresh value, so the next draw from it returns something new.
    buffer[ nextIndex ] = Math.random();

    return( returnValue );
  }

  private int low;
  private int high;
  private static double[] buffer;

  static {
    RandomIntGenerator.buffer = new double[ BUFFER_SIZE ];
    for( int i = 0; i < BUFFER_SIZE; i++ )
      buffer[ i ] = Math.random();
  }
}
