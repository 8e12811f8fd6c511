package app.instrument;

/** The instruments the keyboard can play; each one's sounds are in <sound folder>/instruments/<name in lower case>/. */
public enum Instrument {
    XYLOPHONE, PIANO, FLUTE, GUITAR, ACCORDION, SAXOPHONE, MEOW, DRUM
}
