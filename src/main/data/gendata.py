#!/usr/bin/env python3
"""Writes the game's resources into the folder given as the only argument (the build runs it into
target/classes, the root of the JAR).

Every resource is a pack: a little-endian u16 chunk count, then a tag byte and a u32 length for each
chunk, then the chunks' data. The tag says a sound's format (0 WAV, 1 MIDI, 3 none) and is 0 for
other chunks. Sprite and font chunks are read by TextBox, string chunks by GameState.loadText.
The art is placeholder: frames are plain boxes, text uses the phone's fonts."""
import os, struct, sys, zlib

OUT = sys.argv[1]
HERE = os.path.dirname(os.path.abspath(__file__))


def pack(name, chunks):
    """chunks: a list of bytes, or of (tag, bytes)."""
    chunks = [c if isinstance(c, tuple) else (0, c) for c in chunks]
    head = struct.pack("<H", len(chunks)) + b"".join(struct.pack("<BI", t, len(d)) for t, d in chunks)
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(head + b"".join(d for _, d in chunks))


def sprite(frames=(), anims=()):
    """frames: (ox, oy, w, h, argb) boxes around the draw point; alpha 0 draws nothing.
    anims: lists of (frame, delay) cells, delay in 66 ms units. Ids past the list play the default
    animation: frame 0, eight cells of one unit."""
    b = struct.pack("<BH", 0, len(frames))
    for ox, oy, w, h, argb in frames:
        b += struct.pack("<hhHHI", ox, oy, w, h, argb)
    b += struct.pack("<H", len(anims))
    for cells in anims:
        b += struct.pack("<B", len(cells)) + b"".join(struct.pack("<HB", f, d) for f, d in cells)
    return b


def font(size, bold, palettes):
    """size 0 small, 1 medium, 2 large; palettes: (text argb, outline argb), outline alpha 0 for none."""
    return struct.pack("<BBBB", 1, size, bold, len(palettes)) + b"".join(struct.pack("<II", *p) for p in palettes)


def png(w, h, pixel):
    """An RGB PNG; pixel(x, y) gives (r, g, b)."""
    raw = b"".join(b"\0" + bytes(c for x in range(w) for c in pixel(x, y)) for y in range(h))
    def part(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    return b"\x89PNG\r\n\x1a\n" + part(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) \
        + part(b"IDAT", zlib.compress(raw)) + part(b"IEND", b"")


def midi(notes, ticks=120):
    """A one-track MIDI file: notes are (key, length in ticks), key 0 a rest."""
    ev = b"\x00\xc0\x50"  # program: square lead
    rest = 0
    for key, length in notes:
        if key == 0:
            rest += length
            continue
        ev += vlq(rest) + bytes([0x90, key, 90]) + vlq(length) + bytes([0x80, key, 0])
        rest = 0
    ev += b"\x00\xff\x2f\x00"
    return b"MThd" + struct.pack(">IHHH", 6, 0, 1, ticks) + b"MTrk" + struct.pack(">I", len(ev)) + ev


def vlq(n):
    out = [n & 0x7F]
    while n > 127:
        n >>= 7
        out.insert(0, 0x80 | (n & 0x7F))
    return bytes(out)


def wav(freq, ms, rate=8000):
    """A short 8-bit square-wave click that fades out."""
    n = rate * ms // 1000
    data = bytes(int(128 + (1 if (i * freq * 2 // rate) % 2 else -1) * 60 * (n - i) / n) for i in range(n))
    return b"RIFF" + struct.pack("<I", 36 + n) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8) \
        + b"data" + struct.pack("<I", n) + data


def strings(entries):
    b = struct.pack("<H", len(entries))
    for i, s in entries:
        t = s.encode("utf-8")
        b += struct.pack("<HH", i, len(t)) + t
    return b


def text_table():
    """text.txt: one string a line, its id, a tab, then the text with \\n for a line break."""
    entries = []
    with open(os.path.join(HERE, "text.txt"), encoding="utf-8") as f:
        for line in f:
            if line.strip() and not line.startswith("#"):
                i, s = line.rstrip("\n").split("\t", 1)
                entries.append((int(i), s.replace("\\n", "\n")))
    return entries


os.makedirs(OUT, exist_ok=True)
WHITE, BLACK, YELLOW, GREY, NONE = 0xFFFFFFFF, 0xFF000000, 0xFFFFE040, 0xFF808080, 0

# /0: the first thirteen sound slots, refilled from /3 in the same loader step.
pack("0", [])
# /1: the English text pack: chunk 0 is read at start-up with chunk 1, the common text.
pack("1", [strings([]), strings(text_table())])
# /2: the character mapping of the big font, the big font, the small font.
pack("2", [b"", font(2, 1, [(WHITE, BLACK), (BLACK, NONE), (YELLOW, BLACK), (GREY, BLACK)]),
           font(0, 1, [(WHITE, BLACK), (BLACK, NONE), (YELLOW, BLACK), (GREY, BLACK)])])
# /3: music 0-10 loops as MIDI (0 the title tune, 1-10 the levels), 11 the confirm click, 12 the
# cursor click, 13-36 in-game effects.
title = [(72, 120), (76, 120), (79, 240), (76, 120), (72, 120), (74, 240), (0, 240)]
level = [(60, 120), (60, 120), (67, 120), (65, 120), (63, 240), (62, 240), (0, 240)]
pack("3", [(1, midi(title))] + [(1, midi(level))] * 10 + [(0, wav(880, 40)), (0, wav(660, 25))]
     + [(0, wav(220 + 20 * i, 60)) for i in range(24)])
# /4: the two intro logos.
pack("4", [sprite([(-80, -30, 160, 60, 0xFFC01818)]), sprite([(-90, -25, 180, 50, 0xFF1830C0)])])
# /5: the system sprites: 0 loading, 1 menu, HUD and effects, 2, 4, 5 particles; 8 the particle table.
pack("5", [sprite(), sprite(), sprite(), b"", sprite(), sprite(), b"", b"", b""])
# /6: the 240x320 splash and the arrow.
pack("6", [png(240, 320, lambda x, y: (120 - y * 100 // 320, 10, 30 + y * 60 // 320)),
           png(9, 9, lambda x, y: (255, 224, 64) if abs(y - 4) <= x // 2 else (0, 0, 0))])
