// Stand-in for androidx.room.EmptyResultSetException of androidx.room:room-rxjava2, which no registry here
// serves: the error of a Single query that found no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
