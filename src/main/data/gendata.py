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
title_tune = [(72, 120), (76, 120), (79, 240), (76, 120), (72, 120), (74, 240), (0, 240)]
level_tune = [(60, 120), (60, 120), (67, 120), (65, 120), (63, 240), (62, 240), (0, 240)]
pack("3", [(1, midi(title_tune))] + [(1, midi(level_tune))] * 10 + [(0, wav(880, 40)), (0, wav(660, 25))]
     + [(0, wav(220 + 20 * i, 60)) for i in range(24)])
# /4: the two intro logos.
pack("4", [sprite([(-80, -30, 160, 60, 0xFFC01818)]), sprite([(-90, -25, 180, 50, 0xFF1830C0)])])
# /5: the system sprites: 0 loading, 1 menu, HUD and effects, 2, 4, 5 particles; 8 the particle table.
pack("5", [sprite(), sprite(), sprite(), b"", sprite(), sprite(), b"", b"", b""])
# /6: the 240x320 splash and the arrow.
pack("6", [png(240, 320, lambda x, y: (120 - y * 100 // 320, 10, 30 + y * 60 // 320)),
           png(9, 9, lambda x, y: (255, 224, 64) if abs(y - 4) <= x // 2 else (0, 0, 0))])

# Levels. Ten level ids share one street map: rows 0-9 are the wall behind the street (flag 4: no
# ground), rows 10-18 the street, row 19 its front edge; crates (flag 8) stand in the way.
W, H = 60, 20
WALL, STREET, STREET2, CRATE = 0, 1, 2, 3
tiles = bytearray()
for row in range(H):
    for col in range(W):
        if row < 10 or row == H - 1:
            tiles.append(WALL)
        elif col in (22, 23) and row in (13, 14) or col == 41 and row == 16:
            tiles.append(CRATE)
        else:
            tiles.append(STREET if (row + col // 4) % 2 else STREET2)
flags = [4, 0, 0, 8]
nibbles = bytes((flags[i] << 4) | flags[i + 1] for i in range(0, len(flags), 2))


def actor(kind, ident, x, y, params=()):
    """A record of level chunk 4: kind, id, x and y in pixels, the count of params, the params
    (16-bit little-endian, -1 as 65535)."""
    return struct.pack("<%dH" % (5 + len(params)), kind, ident & 0xFFFF, x, y, len(params),
                       *[p & 0xFFFF for p in params])


def key(time, *commands):
    """A cinematic key: the frame it runs on (from 1, rising), its commands."""
    return struct.pack("<hB", time, len(commands)) + b"".join(commands)


def op(code, *operands):
    """A cinematic command: opcode, signed 16-bit operands."""
    return struct.pack("<B%dh" % len(operands), code, *operands)


def cinematics(*cins):
    """Level chunk 5: (id, keys) cinematics of one script track each (type 0, no flags)."""
    head = struct.pack("<B", len(cins)) + b"".join(struct.pack("<hb", cid, 1) for cid, _ in cins)
    return head + b"".join(struct.pack("<BbH", 0, 0, len(keys)) + b"".join(keys) for _, keys in cins)


# The story runs training (8), prologue (9), levels 0-7, then the menu (50).
NEXT = {8: 9, 9: 0, 7: 50}
ENEMY = [40, 0, 0, 0, 0, 0, 0, 8, 0, 10, 2560] + [0] * 10 + [100]


def level(level_id):
    actors = (actor(5, 1, 40, 240)
              # Trigger 22 burns (subtype 9, damage 20) along the wall; 23 is a crate 40 px high
              # (subtype 13) to jump on; 21 ends the level (cinematic 1), woken when zone 100 is clear.
              + actor(4, 22, 200, 160, [9, 60, 40, 0, 0, 0, 0, 20])
              + actor(4, 23, 400, 165, [13, 80, 40, 0, 0, 0, 0, 40])
              + actor(4, 21, 880, 160, [1, 80, 150, 3, 0, 0, 100, 0, 1, 0])
              + actor(7, 100, 560, 160, [2, 1, 0, 0, 240, 150])
              + actor(6, 10, 680, 220, ENEMY) + actor(6, 11, 740, 280, ENEMY))
    script = cinematics(
        # 0, the intro: the player says 393; 1, the end: he says 394, then the upgrade panel and the
        # next level (114).
        (0, [key(1, op(60, 0, 1, 0)), key(50)]),
        (1, [key(1, op(60, 1, 1, 0)), key(40, op(63, 114, NEXT.get(level_id, level_id + 1), 1, 0))]),
        # 2, when zone 100 is clear: trigger 21 is enabled (event 11).
        (2, [key(1, op(38, 11, 21))]))
    return [struct.pack("<HH", W, H), bytes(tiles), b"", nibbles, actors, script]


for i in range(10):
    pack("l%d" % i, level(i))
# /7: the tile sheets, 16x16 cells (0 wall, 1 and 2 street, 3 crate), two colour schemes.
pack("7", [sprite([(0, 0, 16, 16, c) for c in cells]) for cells in
           ([0xFF283048, 0xFF606068, 0xFF6C6C74, 0xFF8A5A2A], [0xFF402828, 0xFF585048, 0xFF645C50, 0xFF7A6A3A])])
# /8: object sprites by slot; slot 14 holds the upgrade panel's icon (frame 3).
pack("8", [sprite()] * 14 + [sprite([(0, 0, 1, 1, 0)] * 3 + [(-12, -24, 24, 24, 0xFFE0C020)])] + [sprite()] * 28)
# /9: the player; /10: the enemies; /11: a spare set. Every animation shows the one body box.
pack("9", [sprite([(-8, -40, 16, 40, 0xFFD02020)])])
pack("10", [sprite([(-9, -42, 18, 42, 0xFF20A040)])])
pack("11", [sprite()])
