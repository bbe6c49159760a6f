/*
 * Holds the settings for partial data output: a starting position, a length and a data action,
 * with getters, setters and a readable toString. The values are stored without any range or null
 * checks.
 */
package pelvatia.kdc.sdk;

class KDCPartialDataOptions {

	int _startingPosition;
	int _length;
	KDCConstants.PartialDataAction _dataAction;

	public KDCPartialDataOptions(int startingPosition, int length, KDCConstants.PartialDataAction dataAction) {
		_startingPosition = startingPosition;
		_length = length;
		_dataAction = dataAction;
	}

	public int GetStartingPosition() {
		return _startingPosition;
	}

	public void SetStartingPosition(int startingPosition) {
		_startingPosition = startingPosition;
	}

	public int GetLength() {
		return _length;
	}

	public void SetLength(int length) {
		_length = length;
	}

	public KDCConstants.PartialDataAction GetDataAction() {
		return _dataAction;
	}

	public void SetDataAction(KDCConstants.PartialDataAction dataAction) {
		_dataAction = dataAction;
	}

	@Override
	public String toString() {
		// With start 3, length 5 and a null action, this gives "Data Action: null Start position:
		// 3 Length: 5".
		return "Data Action: " + _dataAction + " Start position: " + _startingPosition + " Length: " + _length;
	}
}
