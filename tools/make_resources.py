#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources in their plainest working form.

Data files are big-endian and laid out the way the game's own loaders read them:
/24 ports, /25 goods, /26 + /27 the collision map, /28 scripts, /29 sites, /30 routes,
/0 and /1 sprite sheets. Images are flat placeholder PNGs of the sizes the drawing code cuts
from; music is one short MIDI file per track. Run from the project root.
"""
import os
import struct
import zlib

OUT = os.path.join("src", "main", "resources")


def utf(s):
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b


def compact(v):
    # one byte below 0x80, else two bytes with the high bit set
    return bytes([v]) if v < 0x80 else bytes([0x80 | (v >> 8), v & 0xFF])


def write(name, data):
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


# ---------------------------------------------------------------- images

def png(name, w, h, pixel):
    """pixel(x, y) gives (r, g, b, a)."""
    rows = b"".join(b"\0" + bytes(c for x in range(w) for c in pixel(x, y)) for y in range(h))

    def chunk(tag, body):
        return struct.pack(">I", len(body)) + tag + body + struct.pack(">I", zlib.crc32(tag + body) & 0xFFFFFFFF)

    write(name, b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
          + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


SEA, COAST, LAND = (40, 90, 170, 255), (220, 200, 130, 255), (70, 140, 60, 255)
CLEAR = (0, 0, 0, 0)


def cells(w, h, boxes, background=CLEAR):
    """boxes: (x, y, w, h, colour); later boxes cover earlier ones."""
    def pixel(x, y):
        for bx, by, bw, bh, c in reversed(boxes):
            if bx <= x < bx + bw and by <= y < by + bh:
                return c
        return background
    return pixel


def border_atlas():
    # /9: 16x16 cells of the UI atlas, each filled so it shows where it is drawn.
    frame, cursor, coin = (120, 80, 40, 255), (255, 255, 255, 255), (230, 190, 40, 255)
    boxes = [(0, 0, 16, 16, frame), (0, 16, 16, 16, frame), (0, 32, 16, 16, frame), (0, 48, 16, 16, frame),
             (18, 66, 12, 12, cursor), (36, 68, 8, 8, coin),
             (0, 112, 32, 16, (60, 40, 20, 255)), (0, 128, 32, 16, (60, 40, 20, 255)),
             (5, 80, 5, 15, cursor), (0, 85, 15, 5, cursor),
             (2, 98, 12, 12, (160, 110, 60, 255)), (18, 82, 12, 12, (150, 150, 150, 255)),
             (18, 98, 12, 12, (240, 220, 180, 255)), (34, 98, 12, 12, (220, 60, 60, 255)),
             (34, 114, 12, 12, (60, 200, 60, 255)), (34, 130, 12, 12, (80, 80, 80, 255)),
             (18, 34, 12, 12, (200, 180, 80, 255)), (34, 34, 12, 12, (160, 160, 200, 255)),
             (18, 50, 12, 12, (240, 210, 60, 255)), (34, 50, 12, 12, (200, 120, 200, 255))]
    png("9", 48, 144, cells(48, 144, boxes))


def terrain():
    # /14: tile t at (t % 16 * 16, t / 16 * 16). Tiles 0..15: a set bit (bit3 TL, bit2 TR, bit1 BR,
    # bit0 BL) is a land corner, else coast; tiles 16..31: a set bit is a sea corner, else coast.
    def pixel(x, y):
        t = (y // 16) * 16 + x // 16
        qx, qy = (x % 16) // 8, (y % 16) // 8
        bit = {(0, 0): 8, (1, 0): 4, (1, 1): 2, (0, 1): 1}[(qx, qy)]
        if t < 16:
            return LAND if t & bit else COAST
        return SEA if (t - 16) & bit else COAST
    png("14", 256, 32, pixel)


def markers():
    # /6: seven 64x32 frames; frames 0..5 are towns by terrain, frame 6 a village.
    colours = [(200, 40, 40, 255), (200, 120, 40, 255), (200, 200, 40, 255), (40, 160, 40, 255),
               (40, 160, 200, 255), (160, 40, 200, 255), (120, 80, 40, 255)]
    boxes = [(f * 64 + 26, 8, 12, 12, colours[f]) for f in range(7)]
    png("6", 448, 32, cells(448, 32, boxes))


def ships():
    # /13: eight 24x24 ship icons, one per heading (0 east, clockwise), and a grey wreck.
    dirs = [(1, 0), (1, 1), (0, 1), (-1, 1), (-1, 0), (-1, -1), (0, -1), (1, -1)]

    def pixel(x, y):
        f, cx, cy = x // 24, x % 24 - 12, y - 12
        if f == 8:
            return (110, 110, 110, 255) if cx * cx + cy * cy < 30 else CLEAR
        dx, dy = dirs[f]
        if cx * cx + cy * cy < 25:
            return (250, 250, 240, 255)
        for step in range(4, 11):
            if abs(cx - dx * step) <= 1 and abs(cy - dy * step) <= 1:
                return (150, 90, 40, 255)
        return CLEAR
    png("13", 216, 24, pixel)


def wake():
    # /17: five 20x20 frames of the wake, each a smaller white ring.
    def pixel(x, y):
        f, cx, cy = x // 20, x % 20 - 10, y - 10
        return (255, 255, 255, 200) if cx * cx + cy * cy < (8 - f) ** 2 else CLEAR
    png("17", 100, 20, pixel)


def misc():
    # /10: the battle hull (48x48) and a 16x16 splash.
    def pixel(x, y):
        if x < 48:
            return (140, 90, 50, 255) if 8 <= y < 40 and 12 <= x < 36 else CLEAR
        return (230, 230, 255, 255) if (x - 56) ** 2 + (y - 8) ** 2 < 40 else CLEAR
    png("10", 64, 48, pixel)


def plain(name, w, h, colour, inner=None):
    png(name, w, h, cells(w, h, [inner] if inner else [], colour))


def world_map():
    # /18: 1 px for 8x8 tiles of the 2048x896-tile world.
    def pixel(x, y):
        return LAND if island_tile(x * 8 + 4, y * 8 + 4) else SEA
    png("18", 256, 112, pixel)


# ---------------------------------------------------------------- world

# Islands in tiles (x, y, w, h); everything else is open sea.
ISLANDS = [(1048, 200, 16, 16), (1120, 330, 24, 16), (1400, 300, 16, 24), (600, 400, 20, 20)]


def island_tile(x, y):
    return any(ix <= x < ix + iw and iy <= y < iy + ih for ix, iy, iw, ih in ISLANDS)


def collision():
    blob = bytearray(b"\x90\x00")          # the all-sea block: one run of 4096
    offsets = {}
    for bx in range(32):
        for by in range(14):
            bits = [island_tile(bx * 64 + c, by * 64 + r) for r in range(64) for c in range(64)]
            if not any(bits):
                offsets[(bx, by)] = 0
                continue
            offsets[(bx, by)] = len(blob)
            run, value = 0, False           # runs alternate sea, land, ..., starting with sea
            for b in bits:
                if b == value:
                    run += 1
                else:
                    blob += compact(run)
                    run, value = 1, b
            blob += compact(run)
    write("26", b"".join(struct.pack(">i", offsets[(bx, by)]) for bx in range(32) for by in range(14)))
    write("27", bytes(blob))


# Region hubs (tiles) and the ports of each region: (name, kind, special). Hub 1 lies east of the
# island at (1048, 200), so a ship aimed from hub 0 at hub 1 turns north in open water.
HUBS = [(1090, 262), (1070, 150), (1000, 470), (1400, 440), (1700, 470), (1750, 270), (600, 340)]
PORTS = [
    [("里斯本", 0, True), ("塞维利亚", 0, False), ("热那亚", 1, False), ("威尼斯", 1, False)],
    [("伦敦", 5, False), ("布里斯托尔", 5, False), ("普利茅斯", 5, False), ("阿姆斯特丹", 6, False),
     ("安特卫普", 6, False), ("汉堡", 6, False), ("吕贝克", 6, False), ("哥本哈根", 7, False),
     ("斯德哥尔摩", 7, False), ("卑尔根", 7, False), ("奥斯陆", 7, True)],
    [("达喀尔", 9, False), ("圣乔治", 9, False), ("罗安达", 9, False), ("开普敦", 8, False),
     ("莫桑比克", 8, False), ("蒙巴萨", 8, False)],
    [("亚丁", 10, False), ("霍尔木兹", 10, False), ("巴士拉", 10, False), ("第乌", 11, False),
     ("果阿", 11, False), ("卡利卡特", 11, False), ("科钦", 11, True)],
    [("马六甲", 12, False), ("万丹", 13, True)],
    [("澳门", 14, False), ("泉州", 14, False), ("杭州", 14, False), ("宁波", 14, False), ("天津", 14, False),
     ("汉城", 15, False), ("釜山", 15, False), ("长崎", 16, False), ("堺", 16, False), ("江户", 16, False)],
    [("哈瓦那", 17, False), ("圣多明各", 17, False), ("卡塔赫纳", 17, False), ("马拉开波", 17, False),
     ("巴拿马", 18, False), ("利马", 18, False), ("里约热内卢", 18, False), ("韦拉克鲁斯", 17, False),
     ("墨西哥湾", 17, True)],
]
HOME = (1044, 222)
# Four departments of two goods; a price level per culture area (19 of them).
GOODS = [[("小麦", "欧洲的主粮。"), ("葡萄酒", "地中海的美酒。")],
         [("武器", "刀剑和火枪。"), ("玻璃器皿", "精美的玻璃制品。")],
         [("黄金", "贵重的金属。"), ("象牙", "非洲的象牙。")],
         [("丝绸", "东方的丝织品。"), ("棉布", "印度的棉织品。")]]


def port_place(r, i):
    if r == 0 and i == 0:
        return HOME
    hx, hy = HUBS[r]
    return hx - 30 + (i % 6) * 12, hy - 25 - (i // 6) * 12


def port_goods(r, i):
    # one good of each of two departments, changing from port to port
    a = (r + i) % 4
    b = (a + 1) % 4
    return [a << 6 | (i % 2 + 1), b << 6 | ((i + 1) % 2 + 1), 0, 0, 0]


def ports():
    data = b""
    for r, region in enumerate(PORTS):
        data += struct.pack(">bh", r, len(region))
        for i, (name, kind, special) in enumerate(region):
            x, y = port_place(r, i)
            data += struct.pack(">h", r << 8 | i) + utf(name) + struct.pack(">hhbB", x, y, i % 6, 0x80 if special else 0)
            data += bytes(port_goods(r, i)) + struct.pack(">b?", kind, False)
    write("24", data)


def routes():
    # One waypoint per region hub; every port links to its hub, the hubs link to each other.
    hub_links = {0: [1, 2, 6], 1: [0], 2: [0, 3, 6], 3: [2, 4], 4: [3, 5], 5: [4], 6: [0, 2]}
    data = struct.pack(">h", len(HUBS)) + b"".join(struct.pack(">hh", x, y) for x, y in HUBS)
    for r, region in enumerate(PORTS):
        for i in range(len(region)):
            data += struct.pack(">bh", 1, 7 << 8 | r)
    for h in range(len(HUBS)):
        keys = [r << 8 | i for r in [h] for i in range(len(PORTS[h]))] + [7 << 8 | o for o in hub_links[h]]
        data += struct.pack(">b", len(keys)) + b"".join(struct.pack(">h", k) for k in keys)
    write("30", data)


def goods():
    data = b""
    for d, department in enumerate(GOODS):
        data += struct.pack(">bb", d, len(department))
        for j, (name, text) in enumerate(department):
            data += utf(name) + utf(text) + bytes(20 + (d * 7 + j * 5 + k * 3) % 40 for k in range(19))
    write("25", data)


SITE_NAMES = [("古代石碑", "一块刻着奇怪文字的石碑。"), ("黄金面具", "用黄金打造的面具。"), ("象牙雕像", "精致的象牙雕像。"),
              ("铜制罗盘", "一只古老的铜制罗盘。"), ("古老海图", "画着未知海域的海图。"), ("巨大化石", "一块巨大的骨头化石。"),
              ("水晶头骨", "透明的水晶头骨。"), ("神秘壁画", "洞穴里的彩色壁画。"), ("失落王冠", "镶着宝石的王冠。"),
              ("远古陶罐", "画着花纹的陶罐。")]


def sites():
    data = struct.pack(">h", 40)
    for i in range(40):
        hx, hy = HUBS[i % 7]
        title, text = SITE_NAMES[i % 10]
        data += struct.pack(">hhb", hx - 24 + (i // 7) * 8, hy + 30, i % 3) + utf(title) + utf(text)
    write("29", data)


LINES = ["船长，又有新的消息了。", "港口里的人们都在谈论远方的大陆。", "听说海上最近不太平。", "船长，我们该出发了。",
         "这次的航海一定会有收获。", "大家都在等待您的命令。"]


# Script id -> its lines, where the chain of GameData.advance (shared/maps/story.md) plays each
# story event of buildEvent (##n) and each step kind. "say" is a dialogue line, "$" the recall
# of the first one; (kind, text) and the other steps are kept as written. ##5, ##12, ##24, %% and
# ~~ end a script; at sea @@, >>, ~~ and $$ do too, so they come last. Scripts not named here are
# a line and its recall.
# The skirmishes (##6, 11, 13, 15, 17, 19, 20, 22, 23) play nowhere: the first commit holds
# blank ship arrays for them.
STORY = {
    0: [(4, "欢迎回到里斯本，船长。"), "##0", "##-1", "##1", "$"],  # the ship, paper and money
    7: ["say", "$", ">>5"],
    8: ["say", "!!", "say", "$"],             # a fade in port: at sea the ship sails on under it
    10: ["say", "%%" + LINES[0]],
    14: ["say", "##2", "##10", "$"],           # the first title takes the 100000 coins
    21: ["say", "##-3", "$"],                 # papers come just before their region's chapter
    27: ["say", "$", "##5"],                  # asking the villages for the lost kingdom
    28: ["say", "##7", "$"],
    32: ["say", "##8", "$"],
    39: ["say", "##9", "##14", "$"],
    45: ["say", "##-7", "$"],
    51: ["say", "$", "##12"],
    59: ["say", "##3", "##18", "$"],
    60: ["say", "$", "@@7"],
    65: ["say", "##-4", "$"],
    86: ["say", "##-2", "$"],
    97: ["say", "##21", "$"],
    102: ["say", "##-5", "$"],
    119: ["say", "##16", "$"],
    121: ["say", "##25", "$"],
    137: ["say", "##-6", "$"],
    139: ["say", "$", "!!"],
    145: ["say", "$", "~~"],
    147: [(4, "漫长的航海终于结束了。"), "##24"],
    149: [(-1, "免费试玩时间已经结束，请购买游戏后继续冒险。")],
}
# The steps that a chapter returns on every call until its building is entered only point there.
STORY.update({s: [">>1"] for s in (15, 41, 63, 67, 79, 99, 112, 122)})
STORY.update({s: [">>7"] for s in (61, 81)})
# The palace's lines for each title change nothing.
STORY.update({s: ["say"] for s in (9, 44, 98, 129, 128, 148)})


def scripts():
    count = 150
    data = struct.pack(">h", count)
    for s in range(count):
        lines = []
        for step in STORY.get(s, ["say", "$"]):
            if step == "say":
                step = (4, LINES[(s + len(lines)) % len(LINES)])
            elif step == "$":
                step = (-1, "$$" + lines[0][1])
            lines.append(step if isinstance(step, tuple) else (-1, step))
        data += struct.pack(">hh", s, len(lines))
        for kind, text in lines:
            data += struct.pack(">b", kind) + utf(text)
    write("28", data)


def sheets():
    # /0 for the battle: part 0 the hull, part 1 the splash; sequences 0..2 hull, 4..6 effects.
    data = struct.pack(">b", 2) + b"".join(compact(v) for v in (0, 0, 48, 48, 48, 0, 16, 16))
    data += struct.pack(">b", 2) + bytes([1, 0, 0, 0xE8, 0xE8]) + bytes([1, 1, 0, 0xF8, 0xF8])
    data += struct.pack(">b", 7) + b"".join(bytes([1, anim, 1]) for anim in (0, 0, 0, 0, 1, 1, 1))
    write("0", data)
    # /1: eight headings per ship picture (13 pictures), then the wreck; sequence 0 is the wreck.
    data = struct.pack(">b", 9) + b"".join(compact(v) for p in range(9) for v in (p * 24, 0, 24, 24))
    data += struct.pack(">b", 105) + b"".join(bytes([1, p % 8, 0, 0xF4, 0xF4]) for p in range(104))
    data += bytes([1, 8, 0, 0xF4, 0xF4])
    data += struct.pack(">b", 1) + bytes([1, 104, 1])
    write("1", data)


def midi():
    # One note, then end of track; a format-0 file per track.
    track = bytes([0x00, 0x90, 0x3C, 0x40, 0x60, 0x80, 0x3C, 0x40, 0x00, 0xFF, 0x2F, 0x00])
    data = b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track
    for name in ("19", "23", "40", "41", "42", "43", "44", "45", "46", "47"):
        write(name, data)


def main():
    os.makedirs(OUT, exist_ok=True)
    ports()
    routes()
    goods()
    sites()
    scripts()
    collision()
    sheets()
    midi()
    border_atlas()
    terrain()
    markers()
    ships()
    misc()
    wake()
    world_map()
    plain("15", 128, 128, (40, 60, 110, 255), (16, 16, 96, 96, (90, 120, 190, 255)))
    plain("phonekit.png", 176, 208, (255, 255, 255, 255), (48, 64, 80, 80, (40, 90, 170, 255)))
    plain("p110", 176, 416, (20, 30, 60, 255), (48, 100, 80, 80, (200, 170, 60, 255)))
    plain("p111", 176, 208, (30, 40, 70, 255), (28, 40, 120, 120, (60, 90, 150, 255)))
    for page in range(16):
        plain("p%d" % page, 64, 64, (90 + page * 9, 70, 60, 255), (16, 12, 32, 40, (230, 190, 150, 255)))
    for b in ("b1", "b2", "b7", "b9"):
        plain(b, 176, 208, (90, 60, 40, 255))


if __name__ == "__main__":
    main()
