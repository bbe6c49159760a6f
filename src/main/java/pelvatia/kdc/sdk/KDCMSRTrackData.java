/*
 * Pairs an MSR track mask, stored in the last byte of a byte array, with a track separator and raw
 * data. The two shorter constructors default the separator to NONE and the raw data to an empty
 * array. Enable and Disable change the mask byte in place, and IsTrack tests it.
 */
package pelvatia.kdc.sdk;

class KDCMSRTrackData {

	private byte[] _tracks;
	private KDCConstants.MSRTrackSeparator _trackSeparator;
	private byte[] _rawData;

	public KDCMSRTrackData(byte[] tracks) {
		this(tracks, KDCConstants.MSRTrackSeparator.NONE, new byte[0]);
	}

	public KDCMSRTrackData(byte[] tracks, KDCConstants.MSRTrackSeparator trackSeparator) {
		this(tracks, trackSeparator, new byte[0]);
	}

	public KDCMSRTrackData(byte[] tracks, KDCConstants.MSRTrackSeparator trackSeparator, byte[] rawData) {
		// A null or empty input becomes a single zero byte, so the last-byte index used by IsTrack
		// and Enable exists.
		if (tracks == null || tracks.length < 1) {
			_tracks = new byte[1];
			_tracks[0] = 0x00;
		} else
			_tracks = tracks;

		_trackSeparator = trackSeparator;
		_rawData = rawData;
	}

	public boolean IsTrack(KDCConstants.MSRTrack track) {
		byte tbyte = KDCConverter.MakeByteFromBitNumber(track.ordinal());
		// True when the track's mask from KDCConverter.MakeByteFromBitNumber shares a set bit with
		// the last byte.
		return ((tbyte & _tracks[_tracks.length - 1]) > 0);
	}

	public boolean IsTrack1() {
		return IsTrack(KDCConstants.MSRTrack.TRACK1);
	}

	public boolean IsTrack2() {
		return IsTrack(KDCConstants.MSRTrack.TRACK2);
	}

	public boolean IsTrack3() {
		return IsTrack(KDCConstants.MSRTrack.TRACK3);
	}

	public void Disable(KDCConstants.MSRTrack track) {
		Enable(track, false);
	}

	public void Enable(KDCConstants.MSRTrack track) {
		Enable(track, true);
	}

	public void Enable(KDCConstants.MSRTrack track, boolean enabled) {
		// OR sets the track's mask bits and AND with the complement clears them, leaving other
		// tracks untouched.
		if (enabled)
			_tracks[_tracks.length - 1] |= KDCConverter.MakeByteFromBitNumber(track.ordinal());
		else
			_tracks[_tracks.length - 1] &= ~KDCConverter.MakeByteFromBitNumber(track.ordinal());
	}

	public byte[] GetTracks() {
		return _tracks;
	}

	public void SetTracks(byte[] tracks) {
		// Bypasses the constructor's fallback, so a null or empty array stored here is kept as
		// given.
		_tracks = tracks;
	}

	public KDCConstants.MSRTrackSeparator GetTrackSeparator() {
		return _trackSeparator;
	}

	public void SetTrackSeparator(KDCConstants.MSRTrackSeparator trackSeparator) {
		_trackSeparator = trackSeparator;
	}

	public void SetRawData(byte[] rawData) {
		_rawData = rawData;
	}

	public byte[] GetRawData(byte[] rawData) {
		return _rawData;
	}
}
