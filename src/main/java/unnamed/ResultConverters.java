/*
 * Static entry point delegating conversion of a Holder to Converters.convert.
 */
package unnamed;

public abstract class ResultConverters extends ConverterBase {
    public static ConvertedResult convert(Holder holder) {
        return Converters.convert(holder);
    }
}
