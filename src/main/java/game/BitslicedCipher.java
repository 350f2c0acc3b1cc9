/*
 * Updates a set of integral fields held in a shared zzbx object through one fixed, straight-line
 * run of bitwise AND, OR, XOR and AND-NOT steps, with no loops, branches, shifts or arithmetic.
 * Because only bitwise operators are used, each bit position of the fields goes through the same
 * sequence of Boolean operations. BitslicedCipher keeps a reference to that object from
 * construction, and transform rewrites its fields in place. Many fields act as scratch values that
 * are overwritten again and again, while others are folded in with XOR and carry their new value
 * out of the call. For that reason the step order must be kept exactly, and each call depends on
 * what the previous one left behind.
 */
package game;

import com.google.android.gms.internal.zzbx;

/**
 * Holds no values of its own: all of transform's work is done on the fields of the object passed
 * at construction. Two instances built on the same object therefore share and change the same
 * state, and callers find the results in that object.
 */
public final class BitslicedCipher implements BlockTransform
{
    /**
     * The state object that every step of transform reads and writes. Only the constructor assigns
     * it. If it is null, the first dereference in transform throws NullPointerException before any
     * field changes. Because each step reads fields that other steps overwrite, two transform
     * calls must not run on the same object at once.
     */
    private zzbx cipherOps;

    // One bitsliced round over the shared state fields; the array arguments are not used.
    @Override
    public final void transform(byte[] input, byte[] output){
        // The first three steps fold bq and z into ce, then fold the updated ce into bS, so bS
        // receives ce ^ bq ^ z as those fields stood on entry. This is one reason repeated calls
        // give different results.
        cipherOps.ce ^= cipherOps.bq;
        cipherOps.ce ^= cipherOps.z;
        cipherOps.bS ^= cipherOps.ce;
        // br becomes (br & z) ^ bU using the entry value of bU. These two steps must stay ahead of
        // the reassignment of bU just below; otherwise br would mix in b ^ ad instead.
        cipherOps.br &= cipherOps.z;
        cipherOps.br ^= cipherOps.bU;
        // bU and ce get fresh values from b, ad and N and from here on act as scratch. Their entry
        // values survive only where they were already folded into br and bS.
        cipherOps.bU = cipherOps.b ^ cipherOps.ad;
        cipherOps.ce = cipherOps.bU ^ cipherOps.N;
        // The OR followed by XOR with bU leaves N & ~bU. For bU = 1100 and N = 1010, bU | N = 1110
        // and 1110 ^ 1100 = 0010. That result is XORed into av.
        cipherOps.bq = cipherOps.bU | cipherOps.N;
        cipherOps.bq ^= cipherOps.bU;
        cipherOps.av ^= cipherOps.bq;
        // bU | N is computed again because bq now holds N & ~bU. The copy masked with ~al and
        // XORed with bZ goes into bP.
        cipherOps.bq = cipherOps.bU | cipherOps.N;
        cipherOps.bq &= ~cipherOps.al;
        cipherOps.bq ^= cipherOps.bZ;
        cipherOps.bP ^= cipherOps.bq;
        // bq is rebuilt as a chain from b, N, ad, al, bI, V and the av updated above. It keeps
        // this value untouched until bI is finished further down, where it is XORed in.
        cipherOps.bq = cipherOps.b & ~cipherOps.N;
        cipherOps.bq ^= cipherOps.ad;
        cipherOps.bq |= cipherOps.al;
        cipherOps.bq ^= cipherOps.bI;
        cipherOps.bq |= cipherOps.V;
        cipherOps.bq ^= cipherOps.av;
        // av is reused. It takes b ^ r masked by z and XORed with bR, and then al & ~av keeps only
        // the bits of al where that value is zero. Combined with br, the result feeds aV, which in
        // turn feeds A.
        cipherOps.av = cipherOps.b ^ cipherOps.r;
        cipherOps.av &= cipherOps.z;
        cipherOps.av ^= cipherOps.bR;
        cipherOps.av = cipherOps.al & ~cipherOps.av;
        cipherOps.av ^= cipherOps.br;
        cipherOps.aV ^= cipherOps.av;
        // A takes its new value here. aV and av are then replaced by A & ~Q and Q | A, which
        // depend on the updated A, so those two steps cannot move above this XOR.
        cipherOps.A ^= cipherOps.aV;
        cipherOps.aV = cipherOps.A & ~cipherOps.Q;
        cipherOps.av = cipherOps.Q | cipherOps.A;
        // bR = ad & b is a common subterm read by the next several expressions. It is later
        // overwritten by ad & ~bR, which still relies on this value and so reduces to ad & ~b.
        cipherOps.bR = cipherOps.ad & cipherOps.b;
        cipherOps.bI = cipherOps.bR & cipherOps.al;
        cipherOps.bI ^= cipherOps.bL;
        cipherOps.bI &= ~cipherOps.V;
        cipherOps.bF ^= cipherOps.bR;
        cipherOps.as ^= cipherOps.bF;
        cipherOps.as |= cipherOps.V;
        cipherOps.bF = cipherOps.bR & ~cipherOps.N;
        cipherOps.bF ^= cipherOps.bU;
        cipherOps.bF |= cipherOps.al;
        cipherOps.bF ^= cipherOps.ce;
        // The bF chain, ORed with F and XORed with au, is folded through aH into ag. ag then masks
        // Q and A, so the two AND-NOT steps right after must follow this update.
        cipherOps.aH ^= cipherOps.bF;
        cipherOps.aH |= cipherOps.F;
        cipherOps.aH ^= cipherOps.au;
        cipherOps.ag ^= cipherOps.aH;
        cipherOps.aH = cipherOps.Q & ~cipherOps.ag;
        cipherOps.au = cipherOps.A & ~cipherOps.ag;
        cipherOps.bF = cipherOps.N | cipherOps.bR;
        cipherOps.bF ^= cipherOps.aN;
        // aN = (bR & ~N) ^ bR reduces to bR & N. For bR = 0110 and N = 0011, bR & ~N = 0100 and
        // 0100 ^ 0110 = 0010. The previous aN was read into bF just above, before this overwrite.
        cipherOps.aN = cipherOps.bR & ~cipherOps.N;
        cipherOps.aN ^= cipherOps.bR;
        cipherOps.bU = cipherOps.aN & ~cipherOps.al;
        cipherOps.bU ^= cipherOps.aL;
        // bI collects the bU and bq chains, is ORed with F and XORed into ai. The block that
        // follows splits ai against g, M and o into many partial terms, and all of them read this
        // new ai.
        cipherOps.bI ^= cipherOps.bU;
        cipherOps.bI |= cipherOps.F;
        cipherOps.bI ^= cipherOps.bq;
        cipherOps.ai ^= cipherOps.bI;
        cipherOps.bI = cipherOps.g & cipherOps.ai;
        cipherOps.bq = cipherOps.g & ~cipherOps.ai;
        cipherOps.bq &= cipherOps.o;
        cipherOps.bq ^= cipherOps.ai;
        cipherOps.bh ^= cipherOps.ai;
        // The same product g & bU is stored in both aL and bU. aL keeps it, while bU is XORed with
        // ai, folded into cf and reshaped with o, so the plain product would otherwise be lost.
        cipherOps.bU = cipherOps.ai & ~cipherOps.M;
        cipherOps.aL = cipherOps.g & cipherOps.bU;
        cipherOps.bU = cipherOps.g & cipherOps.bU;
        cipherOps.bU ^= cipherOps.ai;
        cipherOps.cf ^= cipherOps.bU;
        cipherOps.bU &= ~cipherOps.o;
        cipherOps.bU ^= cipherOps.ai;
        // bL = M & ~ai first builds bZ. It is then replaced by o & ~(g & bL) and XORed with bh,
        // which at that point still holds its value after the earlier XOR with ai.
        cipherOps.bL = cipherOps.M & ~cipherOps.ai;
        cipherOps.bZ = cipherOps.g & cipherOps.bL;
        cipherOps.bZ ^= cipherOps.bL;
        cipherOps.bZ &= ~cipherOps.o;
        cipherOps.bL = cipherOps.g & cipherOps.bL;
        cipherOps.bL = cipherOps.o & ~cipherOps.bL;
        cipherOps.bL ^= cipherOps.bh;
        // bh now holds M | ai, and it is later changed to M & ai. bc, bI and bC must read it while
        // it holds the OR. bC = bh & ~ai reduces to M & ~ai: for M = 1010 and ai = 0110, 1110 &
        // 1001 = 1000.
        cipherOps.bh = cipherOps.M | cipherOps.ai;
        cipherOps.bc = cipherOps.g & ~cipherOps.bh;
        cipherOps.bI ^= cipherOps.bh;
        cipherOps.bI = cipherOps.o & ~cipherOps.bI;
        cipherOps.bC = cipherOps.bh & ~cipherOps.ai;
        cipherOps.bC = cipherOps.g & ~cipherOps.bC;
        cipherOps.bC ^= cipherOps.bh;
        cipherOps.bh = cipherOps.M & cipherOps.ai;
        cipherOps.aT = cipherOps.bh ^ cipherOps.g;
        cipherOps.aT |= cipherOps.o;
        // be = ai & ~bh, with bh = M & ai, equals ai & ~M. g & ~be seeds bg and ao, and be is then
        // rebuilt as (g & ~be) ^ bh for aT.
        cipherOps.be = cipherOps.ai & ~cipherOps.bh;
        cipherOps.bg = cipherOps.g & ~cipherOps.be;
        cipherOps.ao = cipherOps.bg & cipherOps.o;
        cipherOps.bg |= cipherOps.o;
        cipherOps.bg ^= cipherOps.cd;
        cipherOps.be = cipherOps.g & ~cipherOps.be;
        cipherOps.be ^= cipherOps.bh;
        cipherOps.aT ^= cipherOps.be;
        // aO is folded with bh, masked by o and XORed with the entry value of cd. This must happen
        // before cd is overwritten with M ^ ai on the next step.
        cipherOps.aO ^= cipherOps.bh;
        cipherOps.aO &= cipherOps.o;
        cipherOps.aO ^= cipherOps.cd;
        cipherOps.cd = cipherOps.M ^ cipherOps.ai;
        cipherOps.bG = cipherOps.g & ~cipherOps.cd;
        cipherOps.bG ^= cipherOps.bh;
        cipherOps.bI ^= cipherOps.bG;
        cipherOps.cd ^= cipherOps.g;
        cipherOps.ao ^= cipherOps.cd;
        cipherOps.cb ^= cipherOps.aN;
        cipherOps.cb |= cipherOps.V;
        cipherOps.cb ^= cipherOps.bf;
        cipherOps.cb &= ~cipherOps.F;
        cipherOps.cb ^= cipherOps.bP;
        cipherOps.k ^= cipherOps.cb;
        // Because bR still holds ad & b, ad & ~bR reduces to ad & ~b. ORed with N and XORed with
        // bY, it feeds both bY and the as chain that updates i.
        cipherOps.bR = cipherOps.ad & ~cipherOps.bR;
        cipherOps.bR |= cipherOps.N;
        cipherOps.bR ^= cipherOps.bY;
        cipherOps.bY = cipherOps.al & ~cipherOps.bR;
        cipherOps.bY ^= cipherOps.ce;
        cipherOps.am ^= cipherOps.bY;
        cipherOps.bR &= ~cipherOps.al;
        cipherOps.bR ^= cipherOps.bF;
        cipherOps.as ^= cipherOps.bR;
        cipherOps.as &= ~cipherOps.F;
        cipherOps.as ^= cipherOps.am;
        cipherOps.i ^= cipherOps.as;
        // After i is updated, its overlap with G is stored several times: as, ce and bP start from
        // i & ~G, and am, bY and cb start from i & G. Most of these copies are later changed on
        // their own, so they are kept as separate fields.
        cipherOps.as = cipherOps.i & ~cipherOps.G;
        cipherOps.am = cipherOps.i & cipherOps.G;
        cipherOps.bR = cipherOps.am & ~cipherOps.y;
        cipherOps.bF = cipherOps.am & ~cipherOps.y;
        cipherOps.bY = cipherOps.i & cipherOps.G;
        cipherOps.ce = cipherOps.i & ~cipherOps.G;
        // (i & ~G) ^ G equals i | G. For i = 1100 and G = 1010, i & ~G = 0100 and 0100 ^ 1010 =
        // 1110.
        cipherOps.ce ^= cipherOps.G;
        cipherOps.cb = cipherOps.i & cipherOps.G;
        cipherOps.bP = cipherOps.i & ~cipherOps.G;
        // bf = j & ~b is XORed into bw here and into ap further down. bw is then masked by ~al and
        // XORed with the br value computed at the top.
        cipherOps.bf = cipherOps.j & ~cipherOps.b;
        cipherOps.bw ^= cipherOps.bf;
        cipherOps.bw &= ~cipherOps.al;
        cipherOps.bw ^= cipherOps.br;
        cipherOps.bV ^= cipherOps.bw;
        // E is updated here. Most of the following block masks earlier partial terms with E or
        // builds new ones from a, ac and E, and all of them assume the updated E.
        cipherOps.E ^= cipherOps.bV;
        cipherOps.aL |= cipherOps.E;
        cipherOps.aL ^= cipherOps.bq;
        cipherOps.bC |= cipherOps.E;
        cipherOps.bC ^= cipherOps.be;
        cipherOps.bZ |= cipherOps.E;
        cipherOps.bZ ^= cipherOps.aT;
        cipherOps.bN ^= cipherOps.E;
        // aT = a | E, so be = aT & ~E is a & ~E. For a = 1100 and E = 1010, aT = 1110 and be =
        // 0100.
        cipherOps.aT = cipherOps.a | cipherOps.E;
        cipherOps.be = cipherOps.aT & ~cipherOps.E;
        cipherOps.bq = cipherOps.ac & ~cipherOps.be;
        cipherOps.bq ^= cipherOps.a;
        cipherOps.bV = cipherOps.ac & ~cipherOps.aT;
        cipherOps.bV ^= cipherOps.aT;
        cipherOps.bw = cipherOps.ac & ~cipherOps.aT;
        // br = a & E and aD = a & ~E split a by E. Several fields take ac ANDed with one of these
        // halves, and the copies let each be XORed with a different term later.
        cipherOps.br = cipherOps.a & cipherOps.E;
        cipherOps.aN = cipherOps.ac & cipherOps.br;
        cipherOps.aN ^= cipherOps.a;
        cipherOps.cd = cipherOps.ac & cipherOps.br;
        cipherOps.bG = cipherOps.ac & cipherOps.br;
        cipherOps.bG ^= cipherOps.E;
        cipherOps.aD = cipherOps.a & ~cipherOps.E;
        cipherOps.bw ^= cipherOps.aD;
        cipherOps.bp = cipherOps.ac & cipherOps.aD;
        cipherOps.az = cipherOps.aD ^ cipherOps.ac;
        cipherOps.aJ = cipherOps.ac & cipherOps.aD;
        cipherOps.aJ ^= cipherOps.E;
        cipherOps.aS = cipherOps.ac & cipherOps.aD;
        cipherOps.ch = cipherOps.ac & cipherOps.aD;
        cipherOps.ch ^= cipherOps.br;
        cipherOps.aD = cipherOps.ac & cipherOps.aD;
        cipherOps.bh &= ~cipherOps.E;
        cipherOps.bh ^= cipherOps.bc;
        cipherOps.bc = cipherOps.ac & cipherOps.E;
        cipherOps.bc ^= cipherOps.br;
        // ci = E & ~a completes the split of a and E. It is XORed into bp before being narrowed to
        // ac & ci, so the bp update must come first.
        cipherOps.ci = cipherOps.E & ~cipherOps.a;
        cipherOps.bp ^= cipherOps.ci;
        cipherOps.ci = cipherOps.ac & cipherOps.ci;
        cipherOps.bI |= cipherOps.E;
        cipherOps.bI ^= cipherOps.bL;
        cipherOps.bL = cipherOps.ac & cipherOps.E;
        cipherOps.bL ^= cipherOps.a;
        cipherOps.cf &= ~cipherOps.E;
        cipherOps.cf ^= cipherOps.aO;
        cipherOps.bg &= ~cipherOps.E;
        cipherOps.bg ^= cipherOps.ao;
        // ao = a ^ E is masked into aO and XORed into ci and aS before ao itself is rebuilt as (ac
        // & ~ao) ^ a.
        cipherOps.ao = cipherOps.a ^ cipherOps.E;
        cipherOps.aO = cipherOps.ac & ~cipherOps.ao;
        cipherOps.ci ^= cipherOps.ao;
        cipherOps.aS ^= cipherOps.ao;
        cipherOps.ao = cipherOps.ac & ~cipherOps.ao;
        cipherOps.ao ^= cipherOps.a;
        cipherOps.bU &= ~cipherOps.E;
        cipherOps.bU ^= cipherOps.aF;
        // ap ^= bf uses bf = j & ~b from above. The chain runs through bs and aR to update O, and
        // right after that aR, n, bs and ap are reset from O and y.
        cipherOps.ap ^= cipherOps.bf;
        cipherOps.bs ^= cipherOps.ap;
        cipherOps.aR ^= cipherOps.bs;
        cipherOps.aR = cipherOps.H & ~cipherOps.aR;
        cipherOps.aR ^= cipherOps.n;
        cipherOps.O ^= cipherOps.aR;
        // aR and n both take y & ~O, and bs and ap both take O | y. Each pair is later XORed with
        // different terms in the c block, so the copies end up distinct.
        cipherOps.aR = cipherOps.y & ~cipherOps.O;
        cipherOps.n = cipherOps.y & ~cipherOps.O;
        cipherOps.bs = cipherOps.O | cipherOps.y;
        cipherOps.ap = cipherOps.O | cipherOps.y;
        // (r | b) ^ b reduces to r & ~b. For r = 0110 and b = 0011, r | b = 0111 and 0111 ^ 0011 =
        // 0100. Masked by z and XORed with ca, the result feeds aM and then m.
        cipherOps.bf = cipherOps.r | cipherOps.b;
        cipherOps.bf = cipherOps.b ^ cipherOps.bf;
        cipherOps.bf &= cipherOps.z;
        cipherOps.bf ^= cipherOps.ca;
        cipherOps.aM ^= cipherOps.bf;
        cipherOps.aM = cipherOps.H & ~cipherOps.aM;
        cipherOps.aM ^= cipherOps.bS;
        cipherOps.m ^= cipherOps.aM;
        // ba and aC combine c, bJ, ae and bu to update L. A long run of terms of the form L & x or
        // L & ~x follows, so none of those steps may move above this point.
        cipherOps.ba &= ~cipherOps.c;
        cipherOps.ba ^= cipherOps.bJ;
        cipherOps.aC ^= cipherOps.ba;
        cipherOps.aC |= cipherOps.ae;
        cipherOps.aC ^= cipherOps.bu;
        cipherOps.L ^= cipherOps.aC;
        // aq, s, bK, aA, aw, ay, ax, bv and aG are each rebuilt from L and one other field, often
        // the field itself, as in aA = L & ~aA. The entry value is therefore consumed as it is
        // replaced.
        cipherOps.aq &= cipherOps.L;
        cipherOps.aq ^= cipherOps.s;
        cipherOps.aq |= cipherOps.aj;
        cipherOps.s = cipherOps.L & cipherOps.ax;
        cipherOps.s ^= cipherOps.an;
        cipherOps.s |= cipherOps.bA;
        cipherOps.bK &= cipherOps.L;
        cipherOps.bK ^= cipherOps.aQ;
        cipherOps.aA = cipherOps.L & ~cipherOps.aA;
        cipherOps.aA ^= cipherOps.by;
        cipherOps.aw = cipherOps.L & cipherOps.aw;
        cipherOps.aw ^= cipherOps.ay;
        cipherOps.aw |= cipherOps.aj;
        cipherOps.ay = cipherOps.L & ~cipherOps.bo;
        cipherOps.ay ^= cipherOps.aB;
        cipherOps.s ^= cipherOps.ay;
        cipherOps.ax = cipherOps.L & cipherOps.ax;
        cipherOps.ax ^= cipherOps.bO;
        cipherOps.ax |= cipherOps.bA;
        cipherOps.bv = cipherOps.L & cipherOps.bv;
        cipherOps.bv ^= cipherOps.at;
        cipherOps.bv &= ~cipherOps.aj;
        cipherOps.aG = cipherOps.L & ~cipherOps.aG;
        cipherOps.aG ^= cipherOps.ar;
        cipherOps.aq ^= cipherOps.aG;
        // q is updated, and aq is reused as G & q. Every read of that product happens before aq is
        // reassigned to q | G further down.
        cipherOps.q ^= cipherOps.aq;
        cipherOps.aq = cipherOps.G & cipherOps.q;
        cipherOps.cb ^= cipherOps.aq;
        cipherOps.cb |= cipherOps.y;
        cipherOps.aG = cipherOps.G & ~cipherOps.aq;
        cipherOps.aG = cipherOps.i & ~cipherOps.aG;
        cipherOps.aG ^= cipherOps.aq;
        cipherOps.ar = cipherOps.i & cipherOps.aq;
        cipherOps.at = cipherOps.i & cipherOps.q;
        cipherOps.bO = cipherOps.at & ~cipherOps.y;
        cipherOps.bO ^= cipherOps.ce;
        cipherOps.at |= cipherOps.y;
        cipherOps.ay = cipherOps.G & ~cipherOps.q;
        cipherOps.ay ^= cipherOps.i;
        cipherOps.bF ^= cipherOps.ay;
        cipherOps.bF &= ~cipherOps.a;
        cipherOps.aB = cipherOps.q & ~cipherOps.G;
        cipherOps.by = cipherOps.i & cipherOps.aB;
        cipherOps.by ^= cipherOps.aq;
        cipherOps.by |= cipherOps.y;
        cipherOps.by ^= cipherOps.aG;
        cipherOps.bY ^= cipherOps.aB;
        cipherOps.aG = cipherOps.bY & ~cipherOps.y;
        cipherOps.aG ^= cipherOps.as;
        cipherOps.aG &= ~cipherOps.a;
        cipherOps.aG ^= cipherOps.bO;
        cipherOps.bY = cipherOps.y & ~cipherOps.bY;
        cipherOps.bY ^= cipherOps.as;
        cipherOps.bY = cipherOps.a | cipherOps.bY;
        cipherOps.bO = cipherOps.aB & ~cipherOps.a;
        cipherOps.aB |= cipherOps.y;
        // aq is now q | G. aQ first takes aq ^ i for cb and is then overwritten with aq & ~G,
        // which is q & ~G. For q = 0101 and G = 0011, aq = 0111 and aQ = 0100.
        cipherOps.aq = cipherOps.q | cipherOps.G;
        cipherOps.aQ = cipherOps.aq ^ cipherOps.i;
        cipherOps.cb ^= cipherOps.aQ;
        cipherOps.aQ = cipherOps.aq & ~cipherOps.G;
        cipherOps.bP ^= cipherOps.aQ;
        cipherOps.an = cipherOps.bP | cipherOps.y;
        cipherOps.an ^= cipherOps.am;
        cipherOps.an &= ~cipherOps.a;
        cipherOps.bP |= cipherOps.y;
        cipherOps.bP ^= cipherOps.ay;
        cipherOps.bY ^= cipherOps.bP;
        // (i & ~aq) ^ aq reduces to i | q | G. y & ~that value keeps only the bits of y where none
        // of i, q or G is set, and then ce is folded in.
        cipherOps.bP = cipherOps.i & ~cipherOps.aq;
        cipherOps.bP ^= cipherOps.aq;
        cipherOps.bP = cipherOps.y & ~cipherOps.bP;
        cipherOps.bP ^= cipherOps.ce;
        cipherOps.bO ^= cipherOps.bP;
        // bP = q ^ G is combined into ce, at, bR and ar. Their results feed aB, bF, bR and an.
        cipherOps.bP = cipherOps.q ^ cipherOps.G;
        cipherOps.ce = cipherOps.i & cipherOps.bP;
        cipherOps.ce ^= cipherOps.aQ;
        cipherOps.aB ^= cipherOps.ce;
        cipherOps.aB &= ~cipherOps.a;
        cipherOps.aB ^= cipherOps.by;
        cipherOps.at ^= cipherOps.bP;
        cipherOps.bF ^= cipherOps.at;
        cipherOps.bR ^= cipherOps.bP;
        cipherOps.bR |= cipherOps.a;
        cipherOps.bR ^= cipherOps.cb;
        cipherOps.ar ^= cipherOps.bP;
        cipherOps.ar &= cipherOps.y;
        cipherOps.ar ^= cipherOps.as;
        cipherOps.an ^= cipherOps.ar;
        // With i and q done, the remaining L-based terms bl, bo and bd are finished, and bd
        // updates w. w then selects between pairs of g, M and o terms built near the top to update
        // D, H, Z and ad.
        cipherOps.bl = cipherOps.L & cipherOps.bl;
        cipherOps.bl ^= cipherOps.bB;
        cipherOps.ax ^= cipherOps.bl;
        cipherOps.bo = cipherOps.L & ~cipherOps.bo;
        cipherOps.bo ^= cipherOps.bD;
        cipherOps.bo |= cipherOps.bA;
        cipherOps.bd = cipherOps.L & ~cipherOps.bd;
        cipherOps.bd ^= cipherOps.bk;
        cipherOps.bd &= ~cipherOps.aj;
        cipherOps.bd ^= cipherOps.aA;
        cipherOps.w ^= cipherOps.bd;
        cipherOps.bh = cipherOps.w & ~cipherOps.bh;
        cipherOps.bh ^= cipherOps.bg;
        cipherOps.D ^= cipherOps.bh;
        cipherOps.aL &= cipherOps.w;
        cipherOps.aL ^= cipherOps.bU;
        cipherOps.H ^= cipherOps.aL;
        cipherOps.bC = cipherOps.w & ~cipherOps.bC;
        cipherOps.bC ^= cipherOps.bI;
        cipherOps.Z ^= cipherOps.bC;
        cipherOps.cf = cipherOps.w & ~cipherOps.cf;
        cipherOps.cf ^= cipherOps.bZ;
        cipherOps.ad ^= cipherOps.cf;
        // bn collects L and bM and goes into bo. ah & bo, XORed with ax, updates ak. ak then masks
        // many of the a, E and ac terms kept in separate fields above.
        cipherOps.bn = cipherOps.L & ~cipherOps.bn;
        cipherOps.bn ^= cipherOps.bM;
        cipherOps.bo ^= cipherOps.bn;
        cipherOps.bn = cipherOps.ah & cipherOps.bo;
        cipherOps.bn ^= cipherOps.ax;
        cipherOps.ak ^= cipherOps.bn;
        cipherOps.bn = cipherOps.ch & ~cipherOps.ak;
        cipherOps.bn ^= cipherOps.ao;
        // bn is reused as M & ~((ch & ~ak) ^ ao). The ao read here still holds (ac & ~ao) ^ a and
        // is reassigned only after this read.
        cipherOps.bn = cipherOps.M & ~cipherOps.bn;
        cipherOps.ao = cipherOps.bq & ~cipherOps.ak;
        cipherOps.ao ^= cipherOps.bG;
        cipherOps.aT &= ~cipherOps.ak;
        cipherOps.aT ^= cipherOps.aN;
        cipherOps.aT = cipherOps.M & ~cipherOps.aT;
        cipherOps.aJ &= ~cipherOps.ak;
        cipherOps.aJ ^= cipherOps.bq;
        cipherOps.aN = cipherOps.ak & ~cipherOps.bp;
        cipherOps.aN ^= cipherOps.br;
        cipherOps.bV &= ~cipherOps.ak;
        cipherOps.bV ^= cipherOps.E;
        cipherOps.aT ^= cipherOps.bV;
        // U masks four results before their final XOR: aT, bF and br are ORed with U and aB is
        // ANDed with ~U. Where U is set, the OR forms are therefore forced to one and the AND-NOT
        // form to zero.
        cipherOps.aT |= cipherOps.U;
        cipherOps.bV = cipherOps.bq & ~cipherOps.ak;
        cipherOps.bV ^= cipherOps.ch;
        cipherOps.bV &= cipherOps.M;
        cipherOps.bL |= cipherOps.ak;
        cipherOps.bL ^= cipherOps.az;
        cipherOps.bV ^= cipherOps.bL;
        cipherOps.aT ^= cipherOps.bV;
        cipherOps.l ^= cipherOps.aT;
        cipherOps.an &= ~cipherOps.ak;
        cipherOps.an ^= cipherOps.bY;
        cipherOps.F ^= cipherOps.an;
        // F and ad are split: an is F | ad, aT and az are F & ~ad, bV is ad & F, bL and bM are ad
        // & ~F, and bG is F ^ ad. For bL, ad & ~(ad & F) reduces to ad & ~F. Each copy is changed
        // separately later.
        cipherOps.an = cipherOps.F | cipherOps.ad;
        cipherOps.aT = cipherOps.an & ~cipherOps.ad;
        cipherOps.bV = cipherOps.ad & cipherOps.F;
        cipherOps.bL = cipherOps.ad & ~cipherOps.bV;
        cipherOps.az = cipherOps.F & ~cipherOps.ad;
        cipherOps.bG = cipherOps.F ^ cipherOps.ad;
        cipherOps.bM = cipherOps.ad & ~cipherOps.F;
        cipherOps.aS &= ~cipherOps.ak;
        cipherOps.aS ^= cipherOps.be;
        cipherOps.be = cipherOps.ak | cipherOps.ci;
        cipherOps.be ^= cipherOps.bw;
        cipherOps.be = cipherOps.M & ~cipherOps.be;
        cipherOps.be ^= cipherOps.aJ;
        // aG receives ak | aG and is XORed with bF and then bA. bF is overwritten on the next
        // step, so this read must come first.
        cipherOps.aG = cipherOps.ak | cipherOps.aG;
        cipherOps.aG ^= cipherOps.bF;
        cipherOps.aG ^= cipherOps.bA;
        cipherOps.bF = cipherOps.ak & ~cipherOps.a;
        cipherOps.bF ^= cipherOps.ch;
        cipherOps.bF &= cipherOps.M;
        cipherOps.bF ^= cipherOps.aN;
        cipherOps.bF |= cipherOps.U;
        cipherOps.bF ^= cipherOps.be;
        cipherOps.j ^= cipherOps.bF;
        cipherOps.cd &= ~cipherOps.ak;
        cipherOps.cd ^= cipherOps.aD;
        cipherOps.cd = cipherOps.M & ~cipherOps.cd;
        cipherOps.cd ^= cipherOps.ao;
        cipherOps.bc |= cipherOps.ak;
        cipherOps.bc ^= cipherOps.bp;
        cipherOps.bn ^= cipherOps.bc;
        // aB = ak & ~aB, XORed with bY, updates B. aB is then rebuilt from a, ak and bN and masked
        // by M for the later update of aj.
        cipherOps.aB = cipherOps.ak & ~cipherOps.aB;
        cipherOps.aB ^= cipherOps.bY;
        cipherOps.B ^= cipherOps.aB;
        cipherOps.aB = cipherOps.a & ~cipherOps.ak;
        cipherOps.aB ^= cipherOps.bN;
        cipherOps.aB = cipherOps.M & ~cipherOps.aB;
        cipherOps.bO &= ~cipherOps.ak;
        cipherOps.bO ^= cipherOps.bR;
        cipherOps.P ^= cipherOps.bO;
        // bO, bR, bY, bp and ao all take H & P, and bN takes H & ~P. bc becomes (H & ~P) ^ P,
        // which is H | P: for H = 1100 and P = 1010, that is 0100 ^ 1010 = 1110.
        cipherOps.bO = cipherOps.H & cipherOps.P;
        cipherOps.bR = cipherOps.H & cipherOps.P;
        cipherOps.bN = cipherOps.H & ~cipherOps.P;
        cipherOps.bY = cipherOps.H & cipherOps.P;
        cipherOps.bc = cipherOps.H & ~cipherOps.P;
        cipherOps.bc ^= cipherOps.P;
        cipherOps.bp = cipherOps.H & cipherOps.P;
        cipherOps.ao = cipherOps.H & cipherOps.P;
        cipherOps.bq |= cipherOps.ak;
        cipherOps.bq ^= cipherOps.aO;
        cipherOps.aB ^= cipherOps.bq;
        cipherOps.aB &= ~cipherOps.U;
        cipherOps.aB ^= cipherOps.cd;
        cipherOps.aj ^= cipherOps.aB;
        // aB = aj ^ F is kept and masked with ~x once x has been updated.
        cipherOps.aB = cipherOps.aj ^ cipherOps.F;
        cipherOps.br |= cipherOps.ak;
        cipherOps.br ^= cipherOps.ci;
        cipherOps.br = cipherOps.M & ~cipherOps.br;
        cipherOps.br ^= cipherOps.aS;
        cipherOps.br |= cipherOps.U;
        cipherOps.br ^= cipherOps.bn;
        cipherOps.br ^= cipherOps.ah;
        cipherOps.bo |= cipherOps.ah;
        cipherOps.bo ^= cipherOps.ax;
        // aa is updated. The following block splits aa against C, K and S, mostly into values of
        // the form g & term, which are ORed with or ANDed with ai and folded into d, f, x or r.
        cipherOps.aa ^= cipherOps.bo;
        cipherOps.bo = cipherOps.C | cipherOps.aa;
        cipherOps.bo = cipherOps.K & ~cipherOps.bo;
        cipherOps.bo ^= cipherOps.aa;
        // ax = aa & ~C, so bn = aa & ~ax is aa & C. For aa = 1110 and C = 1010, ax = 0100 and bn =
        // 1010.
        cipherOps.ax = cipherOps.aa & ~cipherOps.C;
        cipherOps.bn = cipherOps.aa & ~cipherOps.ax;
        cipherOps.aS = cipherOps.S | cipherOps.bn;
        cipherOps.ci = cipherOps.K & cipherOps.ax;
        cipherOps.ci ^= cipherOps.ax;
        cipherOps.bW ^= cipherOps.ax;
        cipherOps.bW &= ~cipherOps.S;
        cipherOps.bW ^= cipherOps.bt;
        cipherOps.bW = cipherOps.g & cipherOps.bW;
        cipherOps.cd = cipherOps.K & cipherOps.ax;
        cipherOps.bz ^= cipherOps.ax;
        cipherOps.bW ^= cipherOps.bz;
        cipherOps.bW &= ~cipherOps.ai;
        cipherOps.bz = cipherOps.K & ~cipherOps.aa;
        cipherOps.aY ^= cipherOps.aa;
        cipherOps.aY &= ~cipherOps.S;
        cipherOps.aY ^= cipherOps.aa;
        cipherOps.aY = cipherOps.g & cipherOps.aY;
        cipherOps.aY ^= cipherOps.bo;
        cipherOps.aY |= cipherOps.ai;
        cipherOps.bo = cipherOps.aa & ~cipherOps.S;
        cipherOps.bo ^= cipherOps.ci;
        cipherOps.bo = cipherOps.g & cipherOps.bo;
        cipherOps.bo ^= cipherOps.bi;
        cipherOps.bo |= cipherOps.ai;
        // bi = C & ~aa is used three ways before being rebuilt: K & ~bi for bq and cd, bi & ~S for
        // aO, and K & bi for its own new value.
        cipherOps.bi = cipherOps.C & ~cipherOps.aa;
        cipherOps.bq = cipherOps.K & ~cipherOps.bi;
        cipherOps.bq ^= cipherOps.aa;
        cipherOps.bq |= cipherOps.S;
        cipherOps.bq ^= cipherOps.cd;
        cipherOps.bq = cipherOps.g & cipherOps.bq;
        cipherOps.cd = cipherOps.K & ~cipherOps.bi;
        cipherOps.cd &= ~cipherOps.S;
        cipherOps.aO = cipherOps.bi & ~cipherOps.S;
        cipherOps.bi = cipherOps.K & cipherOps.bi;
        cipherOps.bi ^= cipherOps.C;
        cipherOps.bi &= cipherOps.S;
        cipherOps.bi = cipherOps.g & ~cipherOps.bi;
        cipherOps.aD = cipherOps.C & cipherOps.aa;
        cipherOps.bF = cipherOps.K & cipherOps.aD;
        cipherOps.bF ^= cipherOps.aa;
        cipherOps.bF &= ~cipherOps.S;
        cipherOps.bF ^= cipherOps.ci;
        cipherOps.bF = cipherOps.g & ~cipherOps.bF;
        cipherOps.aD ^= cipherOps.K;
        cipherOps.aD &= cipherOps.S;
        cipherOps.aD ^= cipherOps.bt;
        cipherOps.aD = cipherOps.g & cipherOps.aD;
        // bt = C ^ aa replaces the bt read by the bW and aD steps above. K & ~bt and K & bt below
        // both derive from it.
        cipherOps.bt = cipherOps.C ^ cipherOps.aa;
        cipherOps.ci = cipherOps.K & ~cipherOps.bt;
        cipherOps.ci ^= cipherOps.bn;
        cipherOps.aS ^= cipherOps.ci;
        cipherOps.aD ^= cipherOps.aS;
        cipherOps.aS = cipherOps.bt ^ cipherOps.K;
        cipherOps.ci = cipherOps.aS ^ cipherOps.S;
        cipherOps.bi ^= cipherOps.ci;
        cipherOps.aY ^= cipherOps.bi;
        cipherOps.d ^= cipherOps.aY;
        // bc, which holds H | P, is masked with ~d right after d is updated, and aY is reused as d
        // & H. Neither is read again before the method returns.
        cipherOps.bc &= ~cipherOps.d;
        cipherOps.aY = cipherOps.d & cipherOps.H;
        cipherOps.bz ^= cipherOps.bt;
        cipherOps.cd ^= cipherOps.bz;
        cipherOps.bF ^= cipherOps.cd;
        cipherOps.bo ^= cipherOps.bF;
        cipherOps.f ^= cipherOps.bo;
        // After f is updated, f and Z are split into XOR (bo), OR (bF), two copies of f & ~Z (cd
        // and bz), AND (bi) and Z & ~f (ci). For f = 1100 and Z = 1010, bi = 1000 and ci = 0010.
        cipherOps.bo = cipherOps.f ^ cipherOps.Z;
        cipherOps.bF = cipherOps.f | cipherOps.Z;
        cipherOps.cd = cipherOps.bF & ~cipherOps.Z;
        cipherOps.bz = cipherOps.f & ~cipherOps.Z;
        cipherOps.bi = cipherOps.Z & cipherOps.f;
        cipherOps.ci = cipherOps.Z & ~cipherOps.bi;
        cipherOps.bn = cipherOps.K & cipherOps.bt;
        cipherOps.bn ^= cipherOps.ax;
        cipherOps.aO ^= cipherOps.bn;
        cipherOps.bn = cipherOps.g & cipherOps.aO;
        cipherOps.bn ^= cipherOps.aO;
        cipherOps.bn |= cipherOps.ai;
        cipherOps.bn ^= cipherOps.aD;
        cipherOps.x ^= cipherOps.bn;
        cipherOps.aB &= ~cipherOps.x;
        cipherOps.bn = cipherOps.K & ~cipherOps.bt;
        cipherOps.bn ^= cipherOps.bt;
        cipherOps.bn = cipherOps.S | cipherOps.bn;
        cipherOps.bn ^= cipherOps.aS;
        cipherOps.bq ^= cipherOps.bn;
        cipherOps.bW ^= cipherOps.bq;
        cipherOps.r ^= cipherOps.bW;
        // bx and bv update e, which drives the A, Q, ag and m block. bX = A & e and bv = e & ~A
        // are its base terms. Both fields are rebuilt further down, so each read refers to the
        // most recent assignment.
        cipherOps.bx = cipherOps.L & ~cipherOps.bx;
        cipherOps.bx ^= cipherOps.aE;
        cipherOps.bv ^= cipherOps.bx;
        cipherOps.e ^= cipherOps.bv;
        cipherOps.bT |= cipherOps.e;
        cipherOps.bT ^= cipherOps.bX;
        cipherOps.bT = cipherOps.m & ~cipherOps.bT;
        cipherOps.bX = cipherOps.A & cipherOps.e;
        cipherOps.bv = cipherOps.e & ~cipherOps.bX;
        cipherOps.bx = cipherOps.Q | cipherOps.bv;
        cipherOps.bx ^= cipherOps.bX;
        cipherOps.aE = cipherOps.ag | cipherOps.bx;
        cipherOps.bW = cipherOps.ag | cipherOps.bv;
        cipherOps.av ^= cipherOps.bv;
        cipherOps.bv ^= cipherOps.Q;
        cipherOps.bq = cipherOps.Q | cipherOps.bX;
        cipherOps.bq ^= cipherOps.e;
        cipherOps.aV ^= cipherOps.bX;
        cipherOps.aV |= cipherOps.ag;
        cipherOps.aV ^= cipherOps.bq;
        cipherOps.bq = cipherOps.Q | cipherOps.bX;
        cipherOps.bq ^= cipherOps.bX;
        cipherOps.bq |= cipherOps.ag;
        cipherOps.bn = cipherOps.Q | cipherOps.bX;
        // aS, aX, cc, aZ, bE, aU and aW each mask a value with e or ~e and fold in bQ, bH, cg or
        // bm. Each of those four is read here before being reassigned within the same stretch, so
        // the order must hold.
        cipherOps.aS = cipherOps.aX & cipherOps.e;
        cipherOps.aS ^= cipherOps.cc;
        cipherOps.aS = cipherOps.m & ~cipherOps.aS;
        cipherOps.bt = cipherOps.e & ~cipherOps.Q;
        cipherOps.aD = cipherOps.ag | cipherOps.bt;
        cipherOps.aD ^= cipherOps.bv;
        cipherOps.aX &= ~cipherOps.e;
        cipherOps.aX ^= cipherOps.bH;
        cipherOps.bT ^= cipherOps.aX;
        cipherOps.cc |= cipherOps.e;
        cipherOps.cc ^= cipherOps.bm;
        cipherOps.bm = cipherOps.A & ~cipherOps.e;
        cipherOps.aZ |= cipherOps.e;
        cipherOps.aZ ^= cipherOps.bQ;
        cipherOps.aS ^= cipherOps.aZ;
        cipherOps.bE &= cipherOps.e;
        cipherOps.bE ^= cipherOps.bH;
        // bH = A ^ e replaces the entry value read by aX and bE just above. aZ = bH & ~Q and aX =
        // Q | bH come from it, and aX is then rebuilt as A ^ (bH & ~Q).
        cipherOps.bH = cipherOps.A ^ cipherOps.e;
        cipherOps.bn ^= cipherOps.bH;
        cipherOps.bn &= ~cipherOps.ag;
        cipherOps.aZ = cipherOps.bH & ~cipherOps.Q;
        cipherOps.aX = cipherOps.Q | cipherOps.bH;
        cipherOps.aX ^= cipherOps.bm;
        cipherOps.au ^= cipherOps.aX;
        cipherOps.aX = cipherOps.bH & ~cipherOps.Q;
        cipherOps.aX = cipherOps.A ^ cipherOps.aX;
        cipherOps.aU &= ~cipherOps.e;
        cipherOps.aU ^= cipherOps.bQ;
        cipherOps.aU &= cipherOps.m;
        cipherOps.aU ^= cipherOps.cc;
        // aU feeds both al and ab. cc = ag & ~aU goes into al, then aU itself is masked with ~ag
        // and goes into ab, so the cc step must read aU before that mask.
        cipherOps.cc = cipherOps.ag & ~cipherOps.aU;
        cipherOps.cc ^= cipherOps.bT;
        cipherOps.al ^= cipherOps.cc;
        cipherOps.aU &= ~cipherOps.ag;
        cipherOps.aU ^= cipherOps.bT;
        cipherOps.ab ^= cipherOps.aU;
        // aU, bT and cc all hold ab | D. cc ^= D turns its copy into ab & ~D, and bQ is the XOR of
        // D and ab.
        cipherOps.aU = cipherOps.ab | cipherOps.D;
        cipherOps.bT = cipherOps.ab | cipherOps.D;
        cipherOps.cc = cipherOps.ab | cipherOps.D;
        cipherOps.cc ^= cipherOps.D;
        cipherOps.bQ = cipherOps.D ^ cipherOps.ab;
        cipherOps.aW &= ~cipherOps.e;
        cipherOps.aW ^= cipherOps.cg;
        cipherOps.aW &= cipherOps.m;
        cipherOps.aW ^= cipherOps.bE;
        cipherOps.bE = cipherOps.ag | cipherOps.aW;
        cipherOps.bE ^= cipherOps.aS;
        cipherOps.J ^= cipherOps.bE;
        // bE = d & ~J, so cg = d & ~bE is d & J, the same value bm gets next. For d = 1100 and J =
        // 1010, bE = 0100 and cg = bm = 1000. l then masks the bv and ch forms.
        cipherOps.bE = cipherOps.d & ~cipherOps.J;
        cipherOps.cg = cipherOps.d & ~cipherOps.bE;
        cipherOps.bm = cipherOps.J & cipherOps.d;
        cipherOps.bv = cipherOps.J & ~cipherOps.d;
        cipherOps.aO = cipherOps.d | cipherOps.bv;
        cipherOps.ax = cipherOps.bv & cipherOps.l;
        cipherOps.be = cipherOps.bv & cipherOps.l;
        cipherOps.aN = cipherOps.J ^ cipherOps.d;
        cipherOps.ch = cipherOps.J | cipherOps.d;
        cipherOps.aJ = cipherOps.l & ~cipherOps.ch;
        cipherOps.bw = cipherOps.l & ~cipherOps.ch;
        cipherOps.cf = cipherOps.ch & cipherOps.l;
        // aW holds m-masked terms XORed with the earlier bE. It is ANDed with ag, XORed with aS
        // and folded into X before aW is reused for e & ~Q.
        cipherOps.aW &= cipherOps.ag;
        cipherOps.aW ^= cipherOps.aS;
        cipherOps.X ^= cipherOps.aW;
        cipherOps.aW = cipherOps.e & ~cipherOps.Q;
        cipherOps.aW ^= cipherOps.bH;
        cipherOps.bq ^= cipherOps.aW;
        // aW = e & ~A seeds aS, bZ and a new aW through aW & ~Q. The three products start equal
        // and diverge through the different terms XORed in.
        cipherOps.aW = cipherOps.e & ~cipherOps.A;
        cipherOps.aS = cipherOps.aW & ~cipherOps.Q;
        cipherOps.aS ^= cipherOps.bX;
        cipherOps.bZ = cipherOps.aW & ~cipherOps.Q;
        cipherOps.bZ ^= cipherOps.aW;
        cipherOps.bn ^= cipherOps.bZ;
        cipherOps.aW = cipherOps.aW & ~cipherOps.Q;
        cipherOps.aW ^= cipherOps.bH;
        cipherOps.aE ^= cipherOps.aW;
        cipherOps.aW = cipherOps.e & ~cipherOps.Q;
        cipherOps.aW ^= cipherOps.bX;
        cipherOps.aW &= ~cipherOps.ag;
        // bX = e | A replaces A & e, and bH and bt are built from it with Q. (Q | bX) ^ bX is Q &
        // ~bX: Q = 0110 and bX = 1100 give 1110 ^ 1100 = 0010.
        cipherOps.bX = cipherOps.e | cipherOps.A;
        cipherOps.aW ^= cipherOps.bX;
        cipherOps.bH = cipherOps.bX & ~cipherOps.Q;
        cipherOps.bH ^= cipherOps.bX;
        cipherOps.bH = cipherOps.ag & cipherOps.bH;
        cipherOps.bH ^= cipherOps.bt;
        cipherOps.bt = cipherOps.Q | cipherOps.bX;
        cipherOps.bt ^= cipherOps.bX;
        cipherOps.bZ = cipherOps.ag | cipherOps.bt;
        cipherOps.bZ ^= cipherOps.bx;
        cipherOps.bW ^= cipherOps.bt;
        cipherOps.bx = cipherOps.bt & cipherOps.ag;
        cipherOps.bC = cipherOps.bX & ~cipherOps.e;
        cipherOps.aH ^= cipherOps.bC;
        cipherOps.bx ^= cipherOps.bC;
        cipherOps.bC = cipherOps.ag | cipherOps.bC;
        cipherOps.bC ^= cipherOps.bt;
        cipherOps.aZ = cipherOps.bX ^ cipherOps.aZ;
        cipherOps.aZ = cipherOps.ag | cipherOps.aZ;
        cipherOps.aZ ^= cipherOps.av;
        // aP is built from L and aK and updates aw and then c. The block after it splits c against
        // O, y and G.
        cipherOps.aP = cipherOps.L & ~cipherOps.aP;
        cipherOps.aP ^= cipherOps.aK;
        cipherOps.aw ^= cipherOps.aP;
        cipherOps.c ^= cipherOps.aw;
        cipherOps.aw = cipherOps.A & ~cipherOps.c;
        cipherOps.aw ^= cipherOps.c;
        cipherOps.aP = cipherOps.c & ~cipherOps.O;
        cipherOps.aK = cipherOps.c ^ cipherOps.O;
        cipherOps.av = cipherOps.c & ~cipherOps.y;
        cipherOps.bX = cipherOps.av & ~cipherOps.O;
        cipherOps.bs ^= cipherOps.av;
        cipherOps.bs = cipherOps.G & ~cipherOps.bs;
        cipherOps.av = cipherOps.c & ~cipherOps.k;
        cipherOps.bt = cipherOps.O | cipherOps.c;
        cipherOps.bI = cipherOps.y & cipherOps.c;
        cipherOps.aL = cipherOps.bI & ~cipherOps.O;
        cipherOps.bX ^= cipherOps.bI;
        cipherOps.bX |= cipherOps.G;
        cipherOps.bt ^= cipherOps.bI;
        cipherOps.bt ^= cipherOps.G;
        cipherOps.bU = cipherOps.c & ~cipherOps.bI;
        cipherOps.bh = cipherOps.O | cipherOps.bU;
        cipherOps.bg = cipherOps.bh & ~cipherOps.G;
        cipherOps.bh |= cipherOps.G;
        cipherOps.aP ^= cipherOps.bU;
        cipherOps.bd = cipherOps.bI & ~cipherOps.G;
        cipherOps.aA = cipherOps.c & ~cipherOps.G;
        cipherOps.bk = cipherOps.y & ~cipherOps.c;
        cipherOps.bl = cipherOps.bk & ~cipherOps.O;
        cipherOps.bB = cipherOps.bk & ~cipherOps.O;
        cipherOps.bB ^= cipherOps.c;
        cipherOps.bB = cipherOps.G & cipherOps.bB;
        cipherOps.bB ^= cipherOps.bU;
        cipherOps.aR ^= cipherOps.bk;
        cipherOps.aR &= ~cipherOps.G;
        cipherOps.bk = cipherOps.y | cipherOps.c;
        cipherOps.bl ^= cipherOps.bk;
        cipherOps.aA ^= cipherOps.bl;
        cipherOps.bl = cipherOps.O | cipherOps.bk;
        cipherOps.bl ^= cipherOps.bI;
        cipherOps.bl |= cipherOps.G;
        cipherOps.bl ^= cipherOps.bk;
        cipherOps.bk = cipherOps.O | cipherOps.bk;
        cipherOps.bs ^= cipherOps.bk;
        cipherOps.bd ^= cipherOps.bk;
        cipherOps.bk |= cipherOps.G;
        cipherOps.bI = cipherOps.c & ~cipherOps.O;
        cipherOps.ar = cipherOps.bI & ~cipherOps.G;
        cipherOps.ar ^= cipherOps.aK;
        // aK = y ^ c feeds as, bP, n, ap, aR, aL and bX. It is then XORed with O, so bg receives y
        // ^ c ^ O.
        cipherOps.aK = cipherOps.y ^ cipherOps.c;
        cipherOps.as = cipherOps.O | cipherOps.aK;
        cipherOps.as |= cipherOps.G;
        cipherOps.bP = cipherOps.O | cipherOps.aK;
        cipherOps.bP ^= cipherOps.c;
        cipherOps.as ^= cipherOps.bP;
        cipherOps.n ^= cipherOps.aK;
        cipherOps.bk ^= cipherOps.n;
        cipherOps.n = cipherOps.aK & ~cipherOps.O;
        cipherOps.n &= cipherOps.G;
        cipherOps.n ^= cipherOps.bI;
        cipherOps.ap ^= cipherOps.aK;
        cipherOps.aR ^= cipherOps.ap;
        cipherOps.aL ^= cipherOps.aK;
        cipherOps.bX ^= cipherOps.aL;
        cipherOps.aK ^= cipherOps.O;
        cipherOps.bg ^= cipherOps.aK;
        // bj, bA and bK combine L, bD, ah and s to update I, the mask for the next block. The bD
        // read here is its entry value, before it is rebuilt from A and bK below.
        cipherOps.bj &= ~cipherOps.L;
        cipherOps.bj ^= cipherOps.bD;
        cipherOps.bA = cipherOps.bj & ~cipherOps.bA;
        cipherOps.bA ^= cipherOps.bK;
        cipherOps.bK = cipherOps.ah & cipherOps.bA;
        cipherOps.bK ^= cipherOps.s;
        cipherOps.I ^= cipherOps.bK;
        cipherOps.aZ |= cipherOps.I;
        cipherOps.aZ ^= cipherOps.aH;
        cipherOps.bC &= ~cipherOps.I;
        cipherOps.bC ^= cipherOps.bx;
        cipherOps.bC = cipherOps.Y & ~cipherOps.bC;
        cipherOps.bx = cipherOps.A & cipherOps.I;
        cipherOps.aH = cipherOps.bx & ~cipherOps.k;
        // bK = I | c, so bD = bK & ~c is I & ~c. aK, aL and bD all take A & ~bD, after which only
        // bD is XORed with c and masked by ~k.
        cipherOps.bK = cipherOps.I | cipherOps.c;
        cipherOps.bj = cipherOps.bK | cipherOps.k;
        cipherOps.bD = cipherOps.bK & ~cipherOps.c;
        cipherOps.aK = cipherOps.A & ~cipherOps.bD;
        cipherOps.aL = cipherOps.A & ~cipherOps.bD;
        cipherOps.bD = cipherOps.A & ~cipherOps.bD;
        cipherOps.bD ^= cipherOps.c;
        cipherOps.bD &= ~cipherOps.k;
        cipherOps.ap = cipherOps.A & ~cipherOps.bK;
        cipherOps.ap |= cipherOps.k;
        cipherOps.bI = cipherOps.c & cipherOps.I;
        cipherOps.aL ^= cipherOps.bI;
        cipherOps.bP = cipherOps.aL & ~cipherOps.k;
        cipherOps.cb = cipherOps.c & ~cipherOps.bI;
        cipherOps.at = cipherOps.A & cipherOps.bI;
        cipherOps.at ^= cipherOps.bI;
        cipherOps.bj ^= cipherOps.at;
        cipherOps.bW &= ~cipherOps.I;
        cipherOps.bW ^= cipherOps.aD;
        cipherOps.bW = cipherOps.Y & ~cipherOps.bW;
        cipherOps.bW ^= cipherOps.aZ;
        // V is updated from the Y-masked bW and aZ, and bW is immediately reused as V & an.
        cipherOps.V ^= cipherOps.bW;
        cipherOps.bW = cipherOps.V & cipherOps.an;
        cipherOps.aX &= ~cipherOps.I;
        cipherOps.aX ^= cipherOps.bH;
        cipherOps.aX = cipherOps.Y & ~cipherOps.aX;
        cipherOps.bH = cipherOps.I & ~cipherOps.c;
        cipherOps.aZ = cipherOps.A & cipherOps.bH;
        cipherOps.aZ ^= cipherOps.bI;
        cipherOps.aH ^= cipherOps.aZ;
        cipherOps.aH = cipherOps.aI & cipherOps.aH;
        cipherOps.aH ^= cipherOps.bj;
        cipherOps.aH &= ~cipherOps.bb;
        // aZ, bj, bP, aw, aD, bI and av are each ANDed with aI or take aI & ~x when formed. Each
        // is therefore zero wherever aI is zero at that moment, before later XORs mix it with
        // other terms.
        cipherOps.aZ = cipherOps.aI & cipherOps.aZ;
        cipherOps.bj = cipherOps.A & cipherOps.bH;
        cipherOps.bj ^= cipherOps.bK;
        cipherOps.bj |= cipherOps.k;
        cipherOps.bj ^= cipherOps.aw;
        cipherOps.bj = cipherOps.aI & ~cipherOps.bj;
        cipherOps.aS |= cipherOps.I;
        cipherOps.aS ^= cipherOps.bq;
        cipherOps.aX ^= cipherOps.aS;
        // v is updated and aX becomes f ^ v. aS and aX both take D & ~(f ^ v), and bq = (v & ~f) ^
        // f equals v | f.
        cipherOps.v ^= cipherOps.aX;
        cipherOps.aX = cipherOps.f ^ cipherOps.v;
        cipherOps.aS = cipherOps.D & ~cipherOps.aX;
        cipherOps.aX = cipherOps.D & ~cipherOps.aX;
        cipherOps.bq = cipherOps.v & ~cipherOps.f;
        cipherOps.bq ^= cipherOps.f;
        cipherOps.aw = cipherOps.A & ~cipherOps.I;
        cipherOps.aw ^= cipherOps.bI;
        cipherOps.bP ^= cipherOps.aw;
        cipherOps.bP = cipherOps.aI & ~cipherOps.bP;
        cipherOps.aw = cipherOps.A & ~cipherOps.I;
        cipherOps.aw ^= cipherOps.c;
        cipherOps.aw &= ~cipherOps.k;
        cipherOps.aw ^= cipherOps.aL;
        cipherOps.aw = cipherOps.aI & cipherOps.aw;
        cipherOps.aL = cipherOps.c & ~cipherOps.I;
        cipherOps.bI = cipherOps.A & cipherOps.aL;
        cipherOps.bI ^= cipherOps.I;
        cipherOps.bI |= cipherOps.k;
        cipherOps.bK = cipherOps.aL ^ cipherOps.A;
        cipherOps.aD = cipherOps.k & cipherOps.bK;
        cipherOps.aD ^= cipherOps.bx;
        cipherOps.aD = cipherOps.aI & cipherOps.aD;
        cipherOps.bx = cipherOps.bK & ~cipherOps.k;
        cipherOps.av ^= cipherOps.bK;
        cipherOps.aw ^= cipherOps.av;
        cipherOps.aw = cipherOps.aw & ~cipherOps.bb;
        cipherOps.aL = cipherOps.A & cipherOps.aL;
        cipherOps.bI ^= cipherOps.aL;
        cipherOps.bI = cipherOps.aI & cipherOps.bI;
        cipherOps.aL = cipherOps.I ^ cipherOps.c;
        cipherOps.av = cipherOps.A & ~cipherOps.aL;
        cipherOps.av ^= cipherOps.bH;
        cipherOps.av = cipherOps.k & cipherOps.av;
        cipherOps.av ^= cipherOps.at;
        cipherOps.av = cipherOps.aI & ~cipherOps.av;
        cipherOps.bx ^= cipherOps.aL;
        cipherOps.aD ^= cipherOps.bx;
        // bb gates several terms: aH and aw are ANDed with ~bb, while aD and, further down, aZ are
        // ORed with bb.
        cipherOps.aD = cipherOps.aD | cipherOps.bb;
        cipherOps.bx = cipherOps.aL ^ cipherOps.k;
        cipherOps.bP ^= cipherOps.bx;
        cipherOps.aw ^= cipherOps.bP;
        // This is the same as N ^= aw. The updated N is then combined with F, aj, an, aT, az and
        // ad in the chain that follows.
        cipherOps.N = cipherOps.aw ^ cipherOps.N;
        cipherOps.aw = cipherOps.N | cipherOps.F;
        cipherOps.aw &= ~cipherOps.V;
        // bP = F & ~N goes into bW, which is then masked by al. al masks bP, bx, am, an, aC, aT
        // and bH the same way, so each is zero where al is zero at that step, before any later
        // XOR.
        cipherOps.bP = cipherOps.F & ~cipherOps.N;
        cipherOps.bW ^= cipherOps.bP;
        cipherOps.bW = cipherOps.al & ~cipherOps.bW;
        cipherOps.bP = cipherOps.N | cipherOps.F;
        cipherOps.bP ^= cipherOps.an;
        cipherOps.bx = cipherOps.bP & cipherOps.V;
        cipherOps.bP &= cipherOps.V;
        cipherOps.at = cipherOps.N | cipherOps.F;
        cipherOps.at ^= cipherOps.bV;
        cipherOps.bH = cipherOps.V & ~cipherOps.at;
        cipherOps.bG |= cipherOps.N;
        cipherOps.bG ^= cipherOps.F;
        // (aj & ~N) ^ aj reduces to aj & N. For aj = 1100 and N = 1010, aj & ~N = 0100 and 0100 ^
        // 1100 = 1000.
        cipherOps.by = cipherOps.aj & ~cipherOps.N;
        cipherOps.by = cipherOps.aj ^ cipherOps.by;
        cipherOps.ce = cipherOps.by & ~cipherOps.F;
        cipherOps.aQ = cipherOps.by & ~cipherOps.x;
        cipherOps.aq = cipherOps.an & ~cipherOps.N;
        cipherOps.aq ^= cipherOps.aT;
        cipherOps.bP ^= cipherOps.aq;
        cipherOps.bP = cipherOps.al & ~cipherOps.bP;
        // (N | aj) ^ aj is N & ~aj. ay and aq both take that value ANDed with F.
        cipherOps.aq = cipherOps.N | cipherOps.aj;
        cipherOps.aq ^= cipherOps.aj;
        cipherOps.ay = cipherOps.aq & cipherOps.F;
        cipherOps.aq &= cipherOps.F;
        cipherOps.am = cipherOps.N | cipherOps.bL;
        cipherOps.aC = cipherOps.V | cipherOps.am;
        cipherOps.aC ^= cipherOps.at;
        cipherOps.bW ^= cipherOps.aC;
        cipherOps.bx ^= cipherOps.am;
        cipherOps.bx = cipherOps.al & ~cipherOps.bx;
        cipherOps.bL = cipherOps.N | cipherOps.bL;
        cipherOps.bL ^= cipherOps.an;
        cipherOps.bH ^= cipherOps.bL;
        cipherOps.am = cipherOps.F & ~cipherOps.N;
        cipherOps.am ^= cipherOps.bM;
        cipherOps.am &= ~cipherOps.V;
        cipherOps.am ^= cipherOps.bL;
        cipherOps.am &= cipherOps.al;
        cipherOps.aC = cipherOps.az & ~cipherOps.N;
        cipherOps.aC ^= cipherOps.ad;
        cipherOps.aw ^= cipherOps.aC;
        cipherOps.bP ^= cipherOps.aw;
        cipherOps.aw = cipherOps.az & ~cipherOps.N;
        cipherOps.at = cipherOps.N | cipherOps.aj;
        cipherOps.at = cipherOps.F & ~cipherOps.at;
        cipherOps.at = cipherOps.x | cipherOps.at;
        cipherOps.bu = cipherOps.N | cipherOps.an;
        cipherOps.ae = cipherOps.N | cipherOps.aT;
        cipherOps.ae ^= cipherOps.bV;
        cipherOps.ae = cipherOps.V & ~cipherOps.ae;
        cipherOps.ae ^= cipherOps.bu;
        cipherOps.am ^= cipherOps.ae;
        // an must still hold F | ad when bP, aq, bL and bu read it above. Only after those reads
        // is it XORed with N, masked by V and rebuilt into a term masked by al.
        cipherOps.an ^= cipherOps.N;
        cipherOps.an &= cipherOps.V;
        // ae = (N | aT) ^ aT is N & ~aT. It is recomputed because ae was overwritten by the
        // V-masked term above.
        cipherOps.ae = cipherOps.N | cipherOps.aT;
        cipherOps.ae ^= cipherOps.aT;
        cipherOps.an ^= cipherOps.ae;
        cipherOps.an &= cipherOps.al;
        cipherOps.bu = cipherOps.ae & ~cipherOps.V;
        cipherOps.bu ^= cipherOps.bL;
        cipherOps.bx ^= cipherOps.bu;
        cipherOps.az = cipherOps.az & ~cipherOps.N;
        cipherOps.az ^= cipherOps.bV;
        cipherOps.bV = cipherOps.V & ~cipherOps.az;
        cipherOps.bV ^= cipherOps.bG;
        cipherOps.bG = cipherOps.N | cipherOps.ad;
        cipherOps.bG = cipherOps.V & ~cipherOps.bG;
        cipherOps.bG ^= cipherOps.aC;
        cipherOps.an ^= cipherOps.bG;
        cipherOps.bG = cipherOps.N | cipherOps.aj;
        cipherOps.aC = cipherOps.V & ~cipherOps.N;
        cipherOps.aC ^= cipherOps.aw;
        cipherOps.aC = cipherOps.al & ~cipherOps.aC;
        cipherOps.aC ^= cipherOps.bV;
        cipherOps.bV = cipherOps.aj ^ cipherOps.N;
        cipherOps.ce ^= cipherOps.bV;
        cipherOps.ce |= cipherOps.x;
        cipherOps.aT ^= cipherOps.N;
        cipherOps.aT &= cipherOps.V;
        cipherOps.aT ^= cipherOps.ae;
        cipherOps.aT = cipherOps.al & ~cipherOps.aT;
        cipherOps.aT ^= cipherOps.bH;
        // bH = bM ^ N reads bM while it is still ad & ~F. bM is rebuilt afterwards, finishing as
        // (F | (aj & ~N)) ^ bV ORed with x.
        cipherOps.bH = cipherOps.bM ^ cipherOps.N;
        cipherOps.bH = cipherOps.V & ~cipherOps.bH;
        cipherOps.bH ^= cipherOps.az;
        cipherOps.bH &= cipherOps.al;
        cipherOps.bM &= ~cipherOps.N;
        cipherOps.bM ^= cipherOps.F;
        cipherOps.bM = cipherOps.V & ~cipherOps.bM;
        cipherOps.bH ^= cipherOps.bM;
        cipherOps.bM = cipherOps.aj & ~cipherOps.N;
        cipherOps.bM = cipherOps.F | cipherOps.bM;
        cipherOps.bM ^= cipherOps.bV;
        cipherOps.bM |= cipherOps.x;
        // The remaining aK, ap, bj and bI terms from the aI block are combined, and aD collects bI
        // before being XORed into R. R then splits the f, Z and bF family, masked by br and J, to
        // produce U, g and u.
        cipherOps.aK ^= cipherOps.aL;
        cipherOps.ap ^= cipherOps.aK;
        cipherOps.bj ^= cipherOps.ap;
        cipherOps.ap = cipherOps.k & cipherOps.aL;
        cipherOps.ap ^= cipherOps.bK;
        cipherOps.bI ^= cipherOps.ap;
        cipherOps.aD ^= cipherOps.bI;
        cipherOps.R ^= cipherOps.aD;
        // aD and bI both start as bF & ~R, with bF still f | Z. bI is XORed with cd, while aD
        // stays plain.
        cipherOps.aD = cipherOps.bF & ~cipherOps.R;
        cipherOps.bI = cipherOps.bF & ~cipherOps.R;
        cipherOps.bI ^= cipherOps.cd;
        cipherOps.ap = cipherOps.br & cipherOps.bI;
        cipherOps.bK = cipherOps.bi & ~cipherOps.R;
        cipherOps.bK = cipherOps.br & cipherOps.bK;
        cipherOps.aK = cipherOps.bz & ~cipherOps.R;
        cipherOps.aK ^= cipherOps.ci;
        cipherOps.aK = cipherOps.J & ~cipherOps.aK;
        // Several steps are written as x = y ^ x or x = y & x rather than compound assignments.
        // The effect is the same: operands on the right always refer to the value before the
        // assignment.
        cipherOps.az = cipherOps.R | cipherOps.f;
        cipherOps.az ^= cipherOps.Z;
        cipherOps.az = cipherOps.br & cipherOps.az;
        cipherOps.ae = cipherOps.f & ~cipherOps.R;
        cipherOps.ae ^= cipherOps.Z;
        cipherOps.aw = cipherOps.f & ~cipherOps.R;
        cipherOps.aw ^= cipherOps.bF;
        cipherOps.aw = cipherOps.br & cipherOps.aw;
        cipherOps.bu = cipherOps.f & ~cipherOps.R;
        cipherOps.bu ^= cipherOps.cd;
        cipherOps.aw ^= cipherOps.bu;
        cipherOps.aw = cipherOps.J & ~cipherOps.aw;
        cipherOps.bu = cipherOps.R | cipherOps.bi;
        cipherOps.bL = cipherOps.br & ~cipherOps.bu;
        cipherOps.ba = cipherOps.bz ^ cipherOps.R;
        cipherOps.bK = cipherOps.ba ^ cipherOps.bK;
        cipherOps.ba = cipherOps.bF & ~cipherOps.R;
        cipherOps.ba ^= cipherOps.f;
        cipherOps.ba |= cipherOps.br;
        cipherOps.ba = cipherOps.ae ^ cipherOps.ba;
        cipherOps.bJ = cipherOps.bo ^ cipherOps.R;
        cipherOps.bJ = cipherOps.br & cipherOps.bJ;
        cipherOps.bJ = cipherOps.aD ^ cipherOps.bJ;
        cipherOps.bJ = cipherOps.J & ~cipherOps.bJ;
        cipherOps.bJ = cipherOps.ba ^ cipherOps.bJ;
        cipherOps.ba = cipherOps.R | cipherOps.bo;
        cipherOps.ba = cipherOps.br & cipherOps.ba;
        cipherOps.ba = cipherOps.bI ^ cipherOps.ba;
        cipherOps.aK = cipherOps.ba ^ cipherOps.aK;
        cipherOps.ba = cipherOps.f & ~cipherOps.R;
        cipherOps.ba = cipherOps.bo ^ cipherOps.ba;
        cipherOps.ba = cipherOps.br & ~cipherOps.ba;
        // bz & ~R is used only in bz = bF ^ bz, where bF is still f | Z. After that, bF is
        // replaced by R | f.
        cipherOps.bz = cipherOps.bz & ~cipherOps.R;
        cipherOps.bz = cipherOps.bF ^ cipherOps.bz;
        cipherOps.bF = cipherOps.R | cipherOps.f;
        cipherOps.bF = cipherOps.bi ^ cipherOps.bF;
        cipherOps.bF |= cipherOps.br;
        cipherOps.bF = cipherOps.bu ^ cipherOps.bF;
        cipherOps.bF = cipherOps.J & cipherOps.bF;
        cipherOps.bF = cipherOps.bK ^ cipherOps.bF;
        // B masks two results with B & ~x before they are XORed with their other halves. The bF
        // result is finished by XOR with aI and left in the object, while the cd result goes into
        // U.
        cipherOps.bF = cipherOps.B & ~cipherOps.bF;
        cipherOps.cd = cipherOps.R | cipherOps.cd;
        cipherOps.cd = cipherOps.bi ^ cipherOps.cd;
        cipherOps.ap = cipherOps.cd ^ cipherOps.ap;
        cipherOps.cd = cipherOps.ci ^ cipherOps.R;
        cipherOps.bK = cipherOps.br & cipherOps.cd;
        cipherOps.bK = cipherOps.ae ^ cipherOps.bK;
        cipherOps.ae = cipherOps.cd ^ cipherOps.br;
        cipherOps.aw = cipherOps.ae ^ cipherOps.aw;
        cipherOps.bF = cipherOps.aw ^ cipherOps.bF;
        cipherOps.bF ^= cipherOps.aI;
        cipherOps.cd = cipherOps.br & ~cipherOps.cd;
        cipherOps.cd = cipherOps.bz ^ cipherOps.cd;
        cipherOps.cd &= cipherOps.J;
        cipherOps.cd ^= cipherOps.ci;
        cipherOps.cd = cipherOps.B & ~cipherOps.cd;
        // ci = f & ~R followed by f ^ ci gives f & R. For f = 1100 and R = 1010, f & ~R = 0100 and
        // 1100 ^ 0100 = 1000.
        cipherOps.ci = cipherOps.f & ~cipherOps.R;
        cipherOps.ci = cipherOps.f ^ cipherOps.ci;
        cipherOps.ba = cipherOps.ci ^ cipherOps.ba;
        cipherOps.ba = cipherOps.J & ~cipherOps.ba;
        cipherOps.ba ^= cipherOps.ap;
        cipherOps.cd = cipherOps.ba ^ cipherOps.cd;
        cipherOps.U ^= cipherOps.cd;
        // cd = (R | Z) ^ bi, with bi = Z & f. az combines it with the br-masked (R | f) ^ Z from
        // above, then J, bK, B and finally bJ, to update g.
        cipherOps.cd = cipherOps.R | cipherOps.Z;
        cipherOps.cd ^= cipherOps.bi;
        cipherOps.az ^= cipherOps.cd;
        cipherOps.az = cipherOps.J & ~cipherOps.az;
        cipherOps.az ^= cipherOps.bK;
        cipherOps.az &= cipherOps.B;
        cipherOps.az ^= cipherOps.bJ;
        cipherOps.g ^= cipherOps.az;
        // az and bL here form (R | f) ^ (br & ~(R | bi)). bo, which still holds f ^ Z, becomes bo
        // & ~R & J XORed with that value, is masked by B and XORed with aK to update u.
        cipherOps.az = cipherOps.R | cipherOps.f;
        cipherOps.bL = cipherOps.az ^ cipherOps.bL;
        cipherOps.bo &= ~cipherOps.R;
        cipherOps.bo &= cipherOps.J;
        cipherOps.bo = cipherOps.bL ^ cipherOps.bo;
        cipherOps.bo &= cipherOps.B;
        cipherOps.bo = cipherOps.aK ^ cipherOps.bo;
        cipherOps.u ^= cipherOps.bo;
        // aL still holds I ^ c, and cb holds c & ~I. A & aL XORed with cb is the last input to aZ,
        // which is ORed with bb, XORed with bj and folded into T.
        cipherOps.aL = cipherOps.A & cipherOps.aL;
        cipherOps.aL = cipherOps.cb ^ cipherOps.aL;
        cipherOps.aZ = cipherOps.aL ^ cipherOps.aZ;
        cipherOps.aZ = cipherOps.bb | cipherOps.aZ;
        cipherOps.aZ = cipherOps.bj ^ cipherOps.aZ;
        cipherOps.T ^= cipherOps.aZ;
        // bj = (ab | T | D) ^ D is (ab | T) & ~D: ab = 1100, T = 1010 and D = 0110 give 1110 ^
        // 0110 = 1000. aL becomes ab & ~T and cb becomes T & ~ab. None of these is read again
        // before return, so the next call finds them in the object.
        cipherOps.aZ = cipherOps.T | cipherOps.D;
        cipherOps.bj = cipherOps.ab | cipherOps.aZ;
        cipherOps.bj ^= cipherOps.D;
        cipherOps.aL = cipherOps.ab | cipherOps.T;
        cipherOps.aL ^= cipherOps.T;
        cipherOps.cb = cipherOps.T & ~cipherOps.ab;
    }

    /**
     * Stores the reference as given, with no null check. Since Java copies only the reference,
     * transform changes the caller's object directly.
     */
    private BitslicedCipher(zzbx cipherops) {
        this.cipherOps = cipherops;
    }

    /**
     * Delegates to the private constructor with cipherops, so the instance shares that object with
     * the caller and every later transform call changes it in place.
     */
    public BitslicedCipher(zzbx cipherops, CipherParams obj) {
        this(cipherops);
    }

}
