package unnamed;

import com.google.android.exoplayer2.ParserException;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * HEVC configuration data.
 */
public final class HevcConfig {

  /**
   * The initialization data for decoders: the NAL units, each prefixed with a start code.
   */
  public final List<byte[]> initializationData;

  /**
   * The length of NAL units in the stream, in bytes.
   */
  public final int nalUnitLengthFieldSize;

  /**
   * Built only by parse; initializationData is null, not an empty list, when the record holds no
   * NAL units.
   */
  private HevcConfig(List<byte[]> initializationData, int nalUnitLengthFieldSize) {
    this.initializationData = initializationData;
    this.nalUnitLengthFieldSize = nalUnitLengthFieldSize;
  }

  /**
   * Parses an HEVC configuration.
   *
   * @param data A parsable array containing the HEVC configuration data.
   * @return The parsed HEVC configuration.
   * @throws ParserException If the HEVCDecoderConfigurationRecord is invalid.
   */
  public static HevcConfig parse(ParsableByteArray data) throws ParserException {
    try {
      // Skip to interesting part
      data.skipBytes(21);
      // Only the low two bits count, so the returned field size is always 1 to 4 bytes.
      int lengthSizeMinusOne = data.readUnsignedByte() & 0x03;

      // Calculate size
      int numberOfArrays = data.readUnsignedByte();
      // Both passes start here and must walk the arrays the same way, or the buffer sized by the
      // first pass will not match what the second copies.
      int csdStartPosition = data.getPosition();
      int csdLength = 0;
      for (int i = 0; i < numberOfArrays; i++) {
        // Skip completeness(1), reserved(1), type(6)
        data.skipBytes(1);

        int numberOfNalUnits = data.readUnsignedShort();
        for (int j = 0; j < numberOfNalUnits; j++) {
          int nalUnitLength = data.readUnsignedShort();
          // Each unit takes 4 start-code bytes plus its payload: units of 20 and 30 bytes need 58.
          csdLength += 4;
          csdLength += nalUnitLength;
          data.skipBytes(nalUnitLength);
        }
      }

      // Concatenate data for the different NAL types in,
      // and write out the result
      data.setPosition(csdStartPosition);
      byte[] buffer = new byte[csdLength];
      int bufferPosition = 0;
      for (int i = 0; i < numberOfArrays; i++) {
        // Skip completeness(1), reserved(1), type(6)
        data.skipBytes(1);

        int numberOfNalUnits = data.readUnsignedShort();
        for (int j = 0; j < numberOfNalUnits; j++) {
          int nalUnitLength = data.readUnsignedShort();
          byte[] startCode = NalUnitUtil.NAL_START_CODE;
          System.arraycopy(startCode, 0, buffer, bufferPosition, startCode.length);
          bufferPosition += startCode.length;
          System.arraycopy(data.getData(), data.getPosition(), buffer, bufferPosition, nalUnitLength);
          bufferPosition += nalUnitLength;
          data.skipBytes(nalUnitLength);
        }
      }
      List<byte[]> initializationData = csdLength == 0 ? null : Collections.singletonList(buffer);
      return new HevcConfig(initializationData, lengthSizeMinusOne + 1);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new ParserException("Error parsing HEVC config", e);
    }
  }

}
