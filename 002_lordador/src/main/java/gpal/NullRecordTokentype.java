package gpal;

/**
 * Record token type named "NULL" that can be cast to any record token type.
 */
public class NullRecordTokentype extends RecordTokentype {

  NullRecordTokentype() {
    super("NULL");
  }
  
  //{{{ canCastTo() method
  public boolean canCastTo(DataType other) {
    // True for every record type, including another NULL type.
    return other instanceof RecordTokentype;
  }
  //}}}
}
