/*
 * Declares a serializable class with no fields of its own, holding only its serialization id.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;

public class UserLogin implements Serializable {

	private static final long serialVersionUID = -2590348621478903251L;

}
