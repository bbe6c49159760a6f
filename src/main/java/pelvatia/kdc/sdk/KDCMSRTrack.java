/*
 * Keeps a set of enabled MSR tracks in the last byte of a byte array. Each track's mask is the
 * byte KDCConverter.MakeByteFromBitNumber builds from the track's ordinal. Enable and Disable
 * change that byte in place, and the query methods test it. Any earlier bytes in the array are
 * kept but never read or changed.
 */
package pelvatia.kdc.sdk;

import java.util.ArrayList;

class KDCMSRTrack {

	private byte[] _tracks;

	public KDCMSRTrack(byte[] tracks) {
		// A null or empty input becomes a single zero byte, meaning no track is enabled, so the
		// last-byte index is valid.
		if (tracks == null || tracks.length < 1) {
			_tracks = new byte[1];
			_tracks[0] = 0x00;
		} else
			_tracks = tracks;
	}

	public void EnableAll() {
		for (KDCConstants.MSRTrack t : KDCConstants.MSRTrack.values())
			Enable(t);
	}

	public void DisableAll() {
		for (KDCConstants.MSRTrack t : KDCConstants.MSRTrack.values())
			Disable(t);
	}

	public ArrayList<KDCConstants.MSRTrack> GetAvailableTracks() {
		// Lists every MSRTrack value, whether or not it is enabled.
		ArrayList<KDCConstants.MSRTrack> trackList = new ArrayList<KDCConstants.MSRTrack>();
		for (KDCConstants.MSRTrack t : KDCConstants.MSRTrack.values())
			trackList.add(t);

		return trackList;
	}

	public ArrayList<KDCConstants.MSRTrack> GetSelectedTracks() {
		ArrayList<KDCConstants.MSRTrack> trackList = new ArrayList<KDCConstants.MSRTrack>();
		for (KDCConstants.MSRTrack t : KDCConstants.MSRTrack.values())
			if (IsEnabled(t))
				trackList.add(t);

		return trackList;
	}

	public boolean IsEnabled(KDCConstants.MSRTrack track) {
		byte tbyte = KDCConverter.MakeByteFromBitNumber(track.ordinal());
		// A track counts as enabled when its mask shares a set bit with the last byte.
		return ((tbyte & _tracks[_tracks.length - 1]) > 0);
	}

	public boolean IsTrack1Enabled() {
		return IsEnabled(KDCConstants.MSRTrack.TRACK1);
	}

	public boolean IsTrack2Enabled() {
		return IsEnabled(KDCConstants.MSRTrack.TRACK2);
	}

	public boolean IsTrack3Enabled() {
		return IsEnabled(KDCConstants.MSRTrack.TRACK3);
	}

	public void Disable(KDCConstants.MSRTrack track) {
		Enable(track, false);
	}

	public void Enable(KDCConstants.MSRTrack track) {
		Enable(track, true);
	}

	public void Enable(KDCConstants.MSRTrack track, boolean enabled) {
		// OR sets the track's mask bits and AND with the complement clears them; other tracks'
		// bits in the byte are left as they were.
		if (enabled)
			_tracks[_tracks.length - 1] |= KDCConverter.MakeByteFromBitNumber(track.ordinal());
		else
			_tracks[_tracks.length - 1] &= ~KDCConverter.MakeByteFromBitNumber(track.ordinal());
	}

	public byte[] GetTracks() {
		// Returns the internal array, so changes made through it change this object.
		return _tracks;
	}

	public void SetTracks(byte[] tracks) {
		// Stores the array as given, without the null-or-empty fallback the constructor applies.
		_tracks = tracks;
	}
}
